// Stand-in for the project's UI kit class com.netease.nim.uikit.data.utils.DensityUtil (dp to px).
package com.netease.nim.uikit.data.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
