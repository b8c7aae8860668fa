/*
 * A touch listener for an EditText that, on finger-up, opens the shared KeyboardController for
 * that field with a fixed mode and start index. It never consumes the event.
 */
package com.miritor.passionet.commonsdk.keyboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class KeyboardTouchListener implements View.OnTouchListener {

    private KeyboardController keyboard;
    private int keyboardType = KeyboardController.MODE_NULL_NUMBER;
    private int startIndex = -1;

    /**
     * type is one of KeyboardController's MODE_ constants; a negative startIndex makes showFor
     * skip its after-layout message.
     */
    public KeyboardTouchListener(KeyboardController keyboard, int type, int startIndex) {
        this.keyboard = keyboard;
        this.keyboardType = type;
        this.startIndex = startIndex;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Targets are compared by view instance. A touch on the current target only suppresses the
            // system keyboard again instead of reopening.
            if (this.keyboard != null && this.keyboard.getTargetEditText() != null && (v != this.keyboard.getTargetEditText())) {
                // A field other than the current target, or no target at all, opens the keyboard
                // in this listener's mode.
                this.keyboard.showFor((EditText)v, keyboardType, this.startIndex);
            } else if (this.keyboard != null && this.keyboard.getTargetEditText() == null) {
                this.keyboard.showFor((EditText)v, keyboardType, this.startIndex);
            } else if (this.keyboard != null) {
                this.keyboard.disableSystemKeyboard((EditText)v);
            }

        }
        // Returning false leaves focus and cursor handling to the EditText.
        return false;
    }
}
