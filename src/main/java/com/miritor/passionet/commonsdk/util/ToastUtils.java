/*
 * Shows short or custom-length toasts from text or a string resource, always through the
 * application context. A null context or null text shows nothing.
 */
package com.miritor.passionet.commonsdk.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Toasts shown on the application context, so a toast outlives the screen that asked for it.
 */
public class ToastUtils {

    public static void showToast(Context context, CharSequence msg) {
        showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastResId(Context context, @StringRes int resId) {
        showToastResIdWithDuration(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * Despite the name, this takes text and acts exactly like showToast.
     */
    public static void showToastResId(Context context, CharSequence msg) {
        showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, CharSequence msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }

    public static void showToastResIdWithDuration(Context context, @StringRes int resId, int duration) {
        if (context == null) {
            return;
        }
        // An unknown resource id throws Resources.NotFoundException here.
        Toast.makeText(context.getApplicationContext(), resId, duration).show();
    }
}
