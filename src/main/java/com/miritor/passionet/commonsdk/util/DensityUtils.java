/*
 * Turns dp and sp values into pixels with the context's display metrics. The int versions round to
 * the nearest pixel, and the float text-size versions keep fractions.
 */
package com.miritor.passionet.commonsdk.util;

import android.content.Context;

/**
 * dp/sp to pixel conversions on the context's display metrics.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values; e.g. 10 dp at density 2.75 is 27.5,
        // giving 28. Negative values round toward zero instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale, unlike the density used by getTextSize.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * A text size given in dp, as a pixel size that ignores the user's font scale.
     */
    public static float getTextSize(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float scaleTextSize(Context context, float dp) {
        return getTextSize(context, dp);
    }

    public static float convertTextSize(Context context, float dp) {
        return getTextSize(context, dp);
    }
}
