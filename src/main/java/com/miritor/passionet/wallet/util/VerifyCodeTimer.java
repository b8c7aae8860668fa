/*
 * Runs the countdown after a verification code is requested. Each tick disables the button and
 * shows the seconds left, and finishing restores the button's text, color, background and
 * clickability. getInstance creates one shared timer once and rebinds it to whichever button is
 * passed, so a countdown already running goes on to update the newly passed button.
 */
package com.miritor.passionet.wallet.util;

import android.os.CountDownTimer;
import android.widget.Button;

import com.miritor.passionet.wallet.R;

/**
 * <p>获取验证码倒计时定时器</p>
 *
 */

public class VerifyCodeTimer extends CountDownTimer {

    /**
     * Only the first call's timing arguments are used; later calls to getInstance return this timer
     * rebound to the button passed.
     */
    private static VerifyCodeTimer instance;

    private Button button;

    /**
     * Calling this constructor directly makes a separate timer that is not the shared instance.
     */
    public VerifyCodeTimer(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    public static VerifyCodeTimer getInstance(Button button, long millisInFuture, long countDownInterval){
        if(instance==null){
            synchronized (VerifyCodeTimer.class){
                if(instance==null){
                    instance = new VerifyCodeTimer(button, millisInFuture, countDownInterval);
                }
            }
        }
        instance.button = button;
        return instance;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division floors the value: 59999 ms left shows as 59s.
        button.setText(millisUntilFinished / 1000 + "s后重试");
        button.setTextColor(button.getContext().getResources().getColor(R.color.btn_text_send_verify));
        button.setBackgroundResource(R.drawable.btn_verify_grey_rect_shape_pressed);

    }

    @Override
    public void onFinish() {
        button.setText("发送验证码");
        button.setTextColor(button.getContext().getResources().getColor(android.R.color.white));
        button.setClickable(true);
        button.setBackgroundResource(R.drawable.btn_login_green_rect_radius_shape_normal);
    }
}
