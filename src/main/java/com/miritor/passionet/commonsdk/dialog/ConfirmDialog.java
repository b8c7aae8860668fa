/*
 * Shows a confirm/cancel dialog whose title, body and button texts come from the fragment
 * arguments, which onStart reads once onCreateView has found the views. Both buttons share one
 * click handler. It disables the tapped button, reports the stored argument bundle to the
 * registered ConfirmListener and then dismisses. The ARG_ONLY_CONFIRM_BTN flag hides the cancel
 * button and its divider and stops the dialog from being cancelled by back press or outside touch,
 * which leaves the confirm button as the only way out.
 */
package com.miritor.passionet.commonsdk.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.AppResources.Ids;
import com.miritor.passionet.commonsdk.AppResources.Layouts;

/**
 * 通用的确认弹框
 */
public class ConfirmDialog extends DialogFragment {

    public static final String ARG_TITLE = "title";
    public static final String ARG_CONTENT = "content";
    public static final String ARG_CANCEL_TEXT = "cancel_text";
    public static final String ARG_CONFIRM_TEXT = "confirm_text";
    /**
     * 是否只显示确认按钮
     */
    public static final String ARG_ONLY_CONFIRM_BTN = "only_confirm_btn";

    protected TextView titleView;
    protected TextView contentView;
    protected TextView cancelButton;
    protected TextView confirmButton;
    protected View divider;

    /**
     * Optional; if no listener is set, taps still dismiss the dialog but nobody is notified.
     */
    private ConfirmListener listener;
    /**
     * Captured in onStart so the click handler can hand the same bundle back to the listener.
     */
    private Bundle args;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty ColorDrawable replaces the default window background, so only the inflated
        // layout's own shape shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        View view = inflater.inflate(Layouts.dialog_confirm, container, false);
        titleView = view.findViewById(Ids.confirm_dialog_tv_title);
        contentView = view.findViewById(Ids.confirm_dialog_tv_content);
        cancelButton = view.findViewById(Ids.confirm_dialog_btn_cancel);
        divider = view.findViewById(Ids.confirm_dialog_btn_divider);
        confirmButton = view.findViewById(Ids.confirm_dialog_btn_confirm);
        ConfirmClickListener clickListener = new ConfirmClickListener();
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        args = getArguments();
        if (args != null) {
            titleView.setText(args.getString(ARG_TITLE));
            // A missing content key hides the body entirely instead of leaving an empty gap; the
            // title and button texts have no such check, so a missing key leaves that view without
            // text.
            if (args.containsKey(ARG_CONTENT)) {
                contentView.setText(args.getString(ARG_CONTENT));
            } else {
                contentView.setVisibility(View.GONE);
            }
            cancelButton.setText(args.getString(ARG_CANCEL_TEXT));
            confirmButton.setText(args.getString(ARG_CONFIRM_TEXT));
            // The flag defaults to false, so both buttons show unless a caller asks otherwise.
            if (args.getBoolean(ARG_ONLY_CONFIRM_BTN, false)) {
                cancelButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                getDialog().setCancelable(false);
                getDialog().setCanceledOnTouchOutside(false);
            }
        }
    }

    private class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Disabling the button first means a second quick tap cannot fire the listener twice
            // before the dismiss takes effect.
            v.setEnabled(false);
            if (v.getId() == Ids.confirm_dialog_btn_cancel) {
                if (listener != null) {
                    listener.onCancel(args);
                }
            } else if (v.getId() == Ids.confirm_dialog_btn_confirm) {
                if (listener != null) {
                    listener.onConfirm(args);
                }
            }
            dismiss();
        }
    }

    public interface ConfirmListener {
        void onCancel(@NonNull Bundle args);
        void onConfirm(@NonNull Bundle args);
    }
}
