/*
 * Shows a dialog that displays a remaining count and collects an authorization code for logging
 * off, passing the trimmed text to a listener on confirm. It uses the invite-transfer view ids
 * inside its own layout. The flow is the same as the invite dialog's: arguments are set in
 * newInstance, the text is filled in onStart, and one click listener serves both buttons.
 */
package com.miritor.passionet.social.view.addressbook;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.social.SocialResources;

/**
 * Des:注销对话框
 **/

public class LogoffDialog extends DialogFragment {

    private TextView descView;
    private EditText inputEdit;
    private TextView confirmView;

    private int remainCount;
    private int maxCount;

    private OnLogoffConfirmListener listener;

    /**
     * The remaining count travels in the Bundle and is shown when the dialog starts; maxCount is
     * never set and stays 0.
     */
    public static LogoffDialog newInstance(int remainNum, OnLogoffConfirmListener l) {
        LogoffDialog dialog = new LogoffDialog();
        Bundle args = new Bundle();
        args.putInt("invite_remain", remainNum);
        dialog.setArguments(args);
        dialog.setOnTransferConfirmListener(l);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());

        View root = inflater.inflate(SocialResources.LayoutRes.dialog_logoff, container, false);
        descView = root.findViewById(SocialResources.IdRes2.invite_transfer_number_tv_desc);
        inputEdit = root.findViewById(SocialResources.IdRes2.invite_transfer_number_et_input);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled for any non-empty text, including text made only of spaces.
                confirmView.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        ClickListener listener = new ClickListener();
        // Cancel and confirm share one listener, which tells them apart by view id.
        root.findViewById(SocialResources.IdRes2.invite_transfer_number_tv_cancel).setOnClickListener(listener);
        confirmView = root.findViewById(SocialResources.IdRes2.invite_transfer_number_tv_confirm);
        confirmView.setEnabled(false);
        confirmView.setOnClickListener(listener);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getInt without a default returns 0 when the key is missing.
        remainCount = getArguments().getInt("invite_remain");
        descView.setText(String.format(getResources().getString(SocialResources.StringRes3.logoff_dialog_content), remainCount));
    }

    public void setOnTransferConfirmListener(OnLogoffConfirmListener listener) {
        this.listener = listener;
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Fast repeated taps are dropped without dismissing the dialog.
            if (ViewClickDebouncer.isFastClickView(v)) {
                return;
            }
            if (SocialResources.IdRes2.invite_transfer_number_tv_confirm == v.getId()) {
                if (listener != null) {
                    // Because of the trim, input made only of spaces reaches the listener as an
                    // empty string.
                    String authCode = inputEdit.getText().toString().trim();
                    listener.onConfirm(authCode);
                }
            }
            // Both buttons close the dialog; confirm calls the listener first.
            dismiss();
        }
    }

    public interface OnLogoffConfirmListener {
        void onConfirm(String authCode);
    }
}
