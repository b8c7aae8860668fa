/*
 * Subclass of the library's StandardGSYVideoPlayer that exposes startPlay, which does nothing but
 * run startPlayLogic. It keeps the two constructors needed for creating the player in code and for
 * inflating it from XML attributes.
 */
package com.miritor.passionet.circle.view.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圈子视频播放器
 */
public class StandardGSYVideoPlayer extends com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        startPlayLogic();
    }
}
