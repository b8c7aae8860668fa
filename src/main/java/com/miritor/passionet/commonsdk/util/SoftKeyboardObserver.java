/*
 * Detects the soft keyboard opening and closing for one Activity and reports its height to a
 * KeyboardStatusListener. The constructor switches the window to adjustResize and locks portrait,
 * so the visible display frame shrinks when the keyboard appears. A global layout listener on the
 * content view then compares the screen height with the frame's bottom after each layout.
 * startListening and stopListening add and remove that same listener instance.
 */
package com.miritor.passionet.commonsdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * soft keyboard of interface
 */
public class SoftKeyboardObserver {

    /**
     * Optional; if it is null, height changes are still tracked but not reported.
     */
    private KeyboardStatusListener keyboardListener;

    public interface KeyboardStatusListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);
    }

    private Activity activity;
    /**
     * Height seen at the previous layout, starting at 0. Any nonzero gap at the first layout is
     * therefore reported as shown.
     */
    private int previousKeyboardHeight = 0;
    /**
     * Read once in the constructor; the forced portrait orientation keeps this value matching
     * later layouts.
     */
    private int screenHeight;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Gap between the screen bottom and the visible frame. For example, a 1920-pixel
            // screen with visible bottom 1200 gives 720.
            int currentKeyboardHeight = screenHeight - rect.bottom;

            // Equal heights report nothing. A growing height reports the new height as shown; a
            // shrinking height reports the old height as hidden.
            if (currentKeyboardHeight != previousKeyboardHeight) {
                if (currentKeyboardHeight > previousKeyboardHeight) {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardShown(currentKeyboardHeight);
                    }
                } else {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardHidden(previousKeyboardHeight);
                    }
                }
            }
            // Updated on every layout, so a change is reported once, not at each following layout.
            previousKeyboardHeight = currentKeyboardHeight;
        }
    };

    public SoftKeyboardObserver(Activity activity) {
        this.activity = activity;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // With adjustResize the window shrinks for the keyboard, which is what makes rect.bottom
        // move.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Forces portrait so screenHeight, read once above, stays comparable with later frames.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Registers on the content view's tree observer. Call this after the Activity has set its
     * content view, and pair it with stopListening.
     */
    public void startListening() {
        View container = activity.findViewById(android.R.id.content);
        container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Removes the same listener instance that startListening added.
     */
    public void stopListening() {
        View container = activity.findViewById(android.R.id.content);
        container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public void setOnKeyBoardStatusChangeListener(KeyboardStatusListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

}
