// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu:gsyVideoPlayer, shrunk to d_2 here; not served by any registry).
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/** Pauses, resumes and releases the player that played last. */
public class d_2 {

    public static StandardGSYVideoPlayer current;

    /** onResume(seek) */
    public static void a(boolean seek) {
        if (current != null) current.onVideoResume(seek);
    }

    /** releaseAllVideos */
    public static void b() {
        if (current != null) current.release();
    }

    /** onPause */
    public static void c() {
        if (current != null) current.onVideoPause();
    }
}
