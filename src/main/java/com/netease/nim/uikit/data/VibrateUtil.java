/*
 * Wraps the system vibrator in one shared instance: createVibator must be called with a Context
 * before startVibrate or stopVibrate, which use the vibrator it stores.
 */
package com.netease.nim.uikit.data;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {
    //震动
    private Vibrator mVibrator;
    private static VibrateUtil vibrateUtil;
    private VibrateUtil(){}

    public static synchronized VibrateUtil getInstance(){
        if (vibrateUtil == null) {
            vibrateUtil = new VibrateUtil();
        }
        return vibrateUtil;
    }

    /**
     * 创建震动器
     * @param context
     * @return
     */
    public VibrateUtil createVibator(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return vibrateUtil;
    }

    /**
     *   * 开始震动
     */
    public void startVibrate() {
        // Waits 0 ms, vibrates 100 ms, pauses 100 ms, then vibrates 500 ms; the repeat index -1
        // plays the pattern once.
        long[] pattern = {0, 100, 100, 500}; // OFF/ON/OFF/ON...
        mVibrator.vibrate(pattern, -1);
    }

    /**
     * 停止震动
     */
    public void stopVibrate() {
        mVibrator.cancel();
    }
}
