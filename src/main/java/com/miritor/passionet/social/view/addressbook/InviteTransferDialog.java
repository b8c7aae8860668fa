/*
 * Shows a dialog that asks how many invites to transfer and hands a validated number to a
 * listener. newInstance packs the direction, ratio and remaining count into the arguments and
 * stores the listener in a field. onStart reads the arguments back to fill in the description and
 * the input hint, and one click listener serves both buttons. Confirm stays disabled until the box
 * holds text. A valid number lies between 1 and the remaining count and is a multiple of the
 * ratio.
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
import android.widget.Toast;

import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.social.SocialResources;

/**
 * Des:输入人数对话框
 **/

public class InviteTransferDialog extends DialogFragment {

    private static final String KEY_TRANSFER_DIRECTION = "transfer_direction";
    private static final String KEY_TRANSFER_RATIO = "transfer_ratio";

    private TextView tvDesc;
    private EditText inputEdit;
    private TextView confirmView;

    /**
     * Both are read from the arguments in onStart, where -1 means the argument is missing.
     */
    private int inviteRemain;
    private int transferRatio;

    private OnNumberConfirmListener listener;

    /**
     * Direction 1 selects the upward description and 2 the downward one. The listener is kept in a
     * field, not in the Bundle.
     */
    public static InviteTransferDialog newInstance(int direction, int ratio, int remainNum, OnNumberConfirmListener listener) {
        InviteTransferDialog dialog = new InviteTransferDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TRANSFER_DIRECTION, direction);
        args.putInt(KEY_TRANSFER_RATIO, ratio);
        args.putInt("invite_remain", remainNum);
        dialog.setArguments(args);
        dialog.setOnTransferConfirmListener(listener);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed and the window background replaced so that only the inflated
        // layout shows.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());

        View root = inflater.inflate(SocialResources.LayoutRes.dialog_invite_transfer_number, container, false);
        tvDesc = root.findViewById(SocialResources.IdRes2.invite_transfer_number_tv_desc);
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
                // confirmView is assigned later in this method, before any text can change, so the
                // watcher can safely refer to it.
                confirmView.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        ConfirmClickListener listener = new ConfirmClickListener();
        root.findViewById(SocialResources.IdRes2.invite_transfer_number_tv_cancel).setOnClickListener(listener);
        confirmView = root.findViewById(SocialResources.IdRes2.invite_transfer_number_tv_confirm);
        // Starts disabled because the input box starts empty.
        confirmView.setEnabled(false);
        confirmView.setOnClickListener(listener);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        int direction = getArguments().getInt(KEY_TRANSFER_DIRECTION, -1);    //1：向上转，2：向下转
        transferRatio = getArguments().getInt(KEY_TRANSFER_RATIO, -1);
        inviteRemain = getArguments().getInt("invite_remain", -1);
        // If any argument is missing, the method returns early and the layout's own description
        // and hint stay. A direction other than 1 or 2 leaves the description as it is but still
        // sets the hint.
        if (direction == -1 || transferRatio == -1 || inviteRemain == -1) return;
        if (direction == 1) {
            tvDesc.setText(String.format(getResources().getString(SocialResources.StringRes3.invite_transfer_up_ratio), transferRatio));
        } else if (direction == 2) {
            tvDesc.setText(String.format(getResources().getString(SocialResources.StringRes3.invite_transfer_down_ratio), transferRatio));
        }
        inputEdit.setHint(String.format(getResources().getString(SocialResources.StringRes3.invite_transfer_number_remain), inviteRemain));
    }

    public void setOnTransferConfirmListener(OnNumberConfirmListener listener) {
        this.listener = listener;
    }

    private class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped before any check, so they neither confirm nor dismiss.
            if (ViewClickDebouncer.isFastClickView(v)) {
                return;
            }
            if (SocialResources.IdRes2.invite_transfer_number_tv_confirm == v.getId()) {
                // The button is only enabled for non-empty text, but digits beyond int range still
                // make Integer.valueOf throw NumberFormatException, which is shown as invalid input.
                int inputNum;
                try {
                    inputNum = Integer.valueOf(inputEdit.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), SocialResources.StringRes3.invite_transfer_number_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                // With remain 20 and ratio 5, an input of 15 passes, 12 fails the multiple check,
                // and 0 or 25 fail the range check. Each failure returns early, so the dialog
                // stays open for another try.
                if (inputNum <= 0 || inputNum > inviteRemain) {
                    Toast.makeText(getActivity(), SocialResources.StringRes3.invite_transfer_number_invalid, Toast.LENGTH_SHORT).show();
                    return;
                } else if (inputNum % transferRatio != 0) {
                    Toast.makeText(getActivity(), String.format(getResources().getString(SocialResources.StringRes3.invite_transfer_number_ratio_invalid), transferRatio), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onConfirm(inputNum);
                }
            }
            // Reached by cancel and by a valid confirm, so both close the dialog.
            dismiss();
        }
    }

    public interface OnNumberConfirmListener {
        void onConfirm(int inputNum);
    }
}
