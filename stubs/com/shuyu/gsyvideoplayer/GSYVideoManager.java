// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu:gsyVideoPlayer, not served by any registry).
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/** Pauses, resumes and releases the player that played last. */
public class GSYVideoManager {

    public static StandardGSYVideoPlayer current;

    public static void onResume(boolean seek) {
        if (current != null) current.onVideoResume(seek);
    }

    public static void releaseAllVideos() {
        if (current != null) current.release();
    }

    public static void onPause() {
        if (current != null) current.onVideoPause();
    }
}
