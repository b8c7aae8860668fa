/*
 * Narrows the library OrientationUtils constructor so that it is built with this package's
 * StandardGSYVideoPlayer; it adds no behaviour of its own.
 */
package com.miritor.passionet.circle.view.video;

import android.app.Activity;

/**
 * 圈子视频全屏旋转
 */
public class OrientationUtils extends com.shuyu.gsyvideoplayer.utils.OrientationUtils {

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        super(activity, player);
    }
}
