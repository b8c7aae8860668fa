/*
 * Shows a bottom popup that asks for a six-digit pay password on a custom numeric keypad, with the
 * amount and fee highlighted in its description. show dims the host activity's window to 0.3 alpha
 * and dismiss brings it back to full. Once the sixth digit is accepted, the listener receives the
 * password and the popup closes. The cancel button notifies the listener and closes the popup as
 * well.
 */
package com.miritor.passionet.wallet.view.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.widget.HiddenPwdInputBox;
import com.miritor.passionet.commonsdk.widget.NumericKeypad;
import com.miritor.passionet.wallet.R;

/**
 * <p>支付密码输入</p>
 *
 */

public class PayPwdPopupWindow extends PopupWindow {
    private Activity activity;
    private HiddenPwdInputBox pwdInputBox;
    private PayPwdListener listener;

    public PayPwdPopupWindow(@NonNull Activity context, double amount, double fee, PayPwdListener l) {
        // The activity is kept separately because show and dismiss need its window to change the
        // alpha.
        super(context.getBaseContext());
        activity = context;
        listener = l;
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_pay_pwd, null);
        popupView.findViewById(R.id.wallet_popup_pay_pwd_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });

        TextView tv = (TextView) popupView.findViewById(R.id.wallet_popup_pay_pwd_tv_desc);
        String s = String.format(context.getResources().getString(R.string.wallet_popup_pay_pwd_desc), amount, fee);
        SpannableString ss = new SpannableString(s);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.wallet_popup_pay_pwd_desc_light_text_color));
        ForegroundColorSpan foregroundColorSpanFee = new ForegroundColorSpan(context.getResources().getColor(R.color.wallet_popup_pay_pwd_desc_light_text_color));

        String strAmount = context.getResources().getString(R.string.wallet_desc_amount);
        int indexAmount = s.indexOf(strAmount);
        // Colored text starts right after the label, so the label's length is added to the index
        // where it was found.
        int startAmount = indexAmount + strAmount.length();
        String strFee = context.getResources().getString(R.string.wallet_desc_fee);
        int indexFee = s.indexOf(strFee);
        int startFee = indexFee + strFee.length();

        // Each span covers the String.valueOf length plus one. For an amount of 12.5, that is 4 +
        // 1 = 5 characters starting just after the amount label.
        ss.setSpan(foregroundColorSpan, startAmount, startAmount + String.valueOf(amount).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(foregroundColorSpanFee, startFee, startFee + String.valueOf(fee).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(ss);
        pwdInputBox = (HiddenPwdInputBox) popupView.findViewById(R.id.wallet_popup_pay_pwd_input);
        NumericKeypad keypad = (NumericKeypad) popupView.findViewById(R.id.wallet_popup_pay_pwd_keyboard_layout);
        keypad.setOnKeyboardClickListener(new KeypadListener());

        setContentView(popupView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dimming the whole activity window stands in for a modal backdrop until dismiss undoes
        // it.
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // super closes the popup first, then alpha returns to 1.0 so the activity is not left
        // dimmed.
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Turns keypad presses into edits of the hidden input box.
     */
    private class KeypadListener implements NumericKeypad.OnKeyboardClickListener {
        @Override
        public void onNumberClick(String number) {
            // The length is checked only when appendDigit returns true, so a rejected press never
            // leads to a submission.
            if (pwdInputBox.appendDigit(number)) {
                // a complete password has six digits
                if (pwdInputBox.getPayPwd().length() == 6) {
                    String pwd = pwdInputBox.getPayPwd();
                    if (listener != null) {
                        listener.onPasswordEntered(pwd);
                    }
                    // Closing after delivery also restores the window alpha through the overridden
                    // dismiss.
                    dismiss();
                }
            }
        }

        @Override
        public void onPointClick(String point) {
        }

        @Override
        public void onDeleteClick() {
            pwdInputBox.deleteDigit();
        }
    }

    /**
     * The cancel button fires onCancel and a full password fires onPasswordEntered. Any other
     * dismissal calls neither callback.
     */
    public interface PayPwdListener {
        void onPasswordEntered(String password);

        void onCancel();
    }
}
