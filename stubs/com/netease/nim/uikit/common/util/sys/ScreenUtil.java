// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.util.sys.ScreenUtil (screen size and dp conversion).
package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static int screenMin;
    public static float density = 1f;

    static {
        init(Resources.getSystem().getDisplayMetrics());
    }

    /** Reads the size of the context's display; NimUIKit.init calls it. */
    public static void init(Context context) {
        init(context.getResources().getDisplayMetrics());
    }

    private static void init(DisplayMetrics dm) {
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenMin = Math.min(screenWidth, screenHeight);
        density = dm.density;
    }

    public static int dip2px(float dipValue) {
        return (int) (dipValue * density + 0.5f);
    }
}
