// Stand-in for the project's UI kit class com.netease.nim.uikit.data.utils.MyScreenUtil (screen width).
package com.netease.nim.uikit.data.utils;

import android.content.Context;

public class MyScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
