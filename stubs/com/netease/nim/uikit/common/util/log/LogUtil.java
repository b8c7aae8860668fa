// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.util.log.LogUtil (debug log to logcat).
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
