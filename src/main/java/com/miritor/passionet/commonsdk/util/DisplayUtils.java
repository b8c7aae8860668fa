/*
 * Static helpers for screen size in pixels, the status bar height, and showing or hiding the soft
 * keyboard. Each helper reads from the Context or Activity passed in.
 */
package com.miritor.passionet.commonsdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class DisplayUtils {
    private static DisplayMetrics cachedMetrics = null;
    /**
     * Throws, so the class cannot be instantiated even through reflection.
     */
    private DisplayUtils() {
        throw new UnsupportedOperationException("cnaot be instantiated");
    }

    /**
     * Queries the default display afresh on each call.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics ();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics ();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Reads the status_bar_height id from the internal com.android.internal.R$dimen class by
     * reflection and converts it to pixels through the app resources. Any failure along the way is
     * logged and -1 is returned.
     */
    public static int getStatusBarHeight(Context context){
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = -1;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    /**
     * Does nothing without a focused view, because that view's window token is needed to hide the
     * input method.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 显示键盘
     * @param activity
     */
    public static void showKeyboard(Activity activity) {
        // Asks for the keyboard only when some view has focus, and directs the request to that
        // view.
        if (activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Returns cachedMetrics when it is non-null. Otherwise it queries the default display and
        // logs its size and density before returning the new metrics.
        if(cachedMetrics != null) {
            return cachedMetrics;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        LogUtil.logVerbose("screen width=" + dm.widthPixels + "px, screen height=" +
        dm.heightPixels + "px, densityDpi=" + dm.densityDpi + ", density=" + dm.density);

        return dm;
    }
}
