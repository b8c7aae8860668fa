/*
 * Hides the soft keyboard and checks whether it is showing, through InputMethodManager and the
 * window's visible frame. Some methods are static and others need the lazily made singleton,
 * though it holds no state. Every hide goes through hideFrom, which needs any view attached to the
 * window for its token.
 */
package com.miritor.passionet.commonsdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of a screen.
 */
public class KeyboardHelper {
    private static KeyboardHelper instance;

    private KeyboardHelper() {
    }

    public static synchronized KeyboardHelper getInstance() {
        if (instance == null) {
            instance = new KeyboardHelper();
        }
        return instance;
    }

    /**
     * Hides the keyboard opened for the activity's focused view, if any.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // Any view of the window supplies a usable token, so the decor view stands in when
            // nothing has focus.
            focus = activity.getWindow().getDecorView();
        }
        hideFrom(activity, focus);
    }

    public void hideSoftInput(Activity activity, View view) {
        if (activity != null) {
            hideFrom(activity, view != null ? view : activity.getWindow().getDecorView());
        }
    }

    public void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * Before a screen goes away: hides its keyboard and drops the focus from its input.
     */
    public void detach(Activity activity) {
        if (activity == null) {
            return;
        }
        // Focus is read before hiding, so the same view loses focus afterwards.
        View focus = activity.getCurrentFocus();
        hideSoftInput(activity);
        if (focus != null) {
            focus.clearFocus();
        }
    }

    /**
     * True when the visible part of the window is shorter than the screen by more than a fifth,
     * which is what an open soft keyboard does.
     */
    public static boolean isSoftInputShown(Activity activity) {
        // Needs a non-null activity, unlike the hide methods.
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int screenHeight = decor.getRootView().getHeight();
        // E.g. a 2000 px root with visible bottom at 1200 leaves 800 > 400, so true. A root not
        // yet laid out has height 0 and gives false.
        return screenHeight > 0 && screenHeight - visible.bottom > screenHeight / 5;
    }

    private static void hideFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view has no window token to hide from, so nothing is done.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
