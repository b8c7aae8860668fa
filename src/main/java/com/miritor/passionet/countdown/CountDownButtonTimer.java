/*
 * Drives a button through a countdown: each tick disables the button and shows the whole seconds
 * left, and the finish restores the send text and enables it again.
 */
package com.miritor.passionet.countdown;

import android.os.CountDownTimer;
import android.widget.Button;

import com.miritor.passionet.R;

/**
 * Counts down on a send-code button: while it runs the button is disabled and shows the seconds
 * left; when it ends the button shows the send text again.
 */
public class CountDownButtonTimer extends CountDownTimer {

    private final Button button;

    public CountDownButtonTimer(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (button != null) {
            button.setEnabled(false);
            // Integer division truncates, so 59,999 ms left shows 59s and anything under 1,000 ms
            // shows 0s.
            button.setText((millisUntilFinished / 1000) + "s");
        }
    }

    @Override
    public void onFinish() {
        if (button != null) {
            button.setText(R.string.send_verify);
            button.setEnabled(true);
        }
    }
}
