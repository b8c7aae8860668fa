/*
 * Catches the delete key on an empty field and hands it to BackKeyListener instead of normal
 * editing. Hardware keys arrive through onKeyDown. Soft keyboards talk through the wrapped
 * InputConnection, either sending a KEYCODE_DEL event or asking to delete one character before the
 * cursor. All three paths go through emptyDelete, which fires the listener and reports that the
 * event was consumed.
 */
package com.miritor.passionet.commonsdk.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * An EditText that reports the delete key pressed while it is empty (BackKeyListener), e.g. to
 * remove the chip before the text.
 */
public class DeleteEditText extends AppCompatEditText {
    private BackKeyListener backKeyListener;

    public DeleteEditText(Context context) {
        super(context);
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackKeyListener(BackKeyListener listener) {
        backKeyListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the super class does nothing more with it.
        if (keyCode == KeyEvent.KEYCODE_DEL && emptyDelete()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // A null connection means there is no input method link to wrap, so null is passed on.
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        // The second argument true makes the wrapper mutable, so its target may be replaced later.
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only ACTION_DOWN is checked, so the listener fires once per press and not again
                // for the matching ACTION_UP.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && emptyDelete()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Catches soft keyboards that delete by asking to remove one character before the
                // cursor instead of sending a key event.
                if (beforeLength == 1 && afterLength == 0 && emptyDelete()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    /**
     * When the text is empty, tells the listener and returns true.
     */
    private boolean emptyDelete() {
        // Without a listener the delete is never swallowed and falls through to normal handling.
        if (backKeyListener != null && (getText() == null || getText().length() == 0)) {
            backKeyListener.onBackKey();
            return true;
        }
        return false;
    }

    public interface BackKeyListener {
        void onBackKey();
    }
}
