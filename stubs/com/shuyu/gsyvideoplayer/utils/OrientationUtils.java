// Stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu:gsyVideoPlayer, not served by any registry): turns the activity for full screen.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/** Switches the activity between portrait and landscape when the player's full-screen button is used. */
public class OrientationUtils {

    private Activity activity;
    private final StandardGSYVideoPlayer player;
    private boolean enable = true;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private int isLand;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    /**
     * Stored but never read in this stub; in the real class this flag turns on or off the sensor
     * listener that rotates the screen with the device, while here the orientation changes only
     * through resolveByClick and backToProtVideo.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** Full-screen button: portrait goes landscape and back. */
    public void resolveByClick() {
        if (activity == null) return;
        if (isLand == 0) {
            screenType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            isLand = 1;
        } else {
            screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            isLand = 0;
        }
        activity.setRequestedOrientation(screenType);
    }

    /** Back to portrait after leaving full screen. */
    public void backToProtVideo() {
        if (isLand > 0) {
            isLand = 0;
            screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (activity != null) activity.setRequestedOrientation(screenType);
        }
    }

    public int getScreenType() {
        return screenType;
    }

    /** 1 while landscape, 0 in portrait. */
    public int getIsLand() {
        return isLand;
    }

    public void releaseListener() {
        activity = null;
    }
}
