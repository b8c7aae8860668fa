// Stand-in for the project's UI kit class com.netease.nim.uikit.data.utils.DensityUtil (dp to px).
package com.netease.nim.uikit.data.utils;

import android.content.Context;

import com.miritor.passionet.commonsdk.util.DensityUtils;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dpToPx(context, dpValue);
    }
}
