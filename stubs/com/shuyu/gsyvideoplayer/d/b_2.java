// Stand-in for GSYVideoPlayer's GSYSampleCallBack (com.shuyu:gsyVideoPlayer, shrunk to d.b_2 here; not served by any registry).
package com.shuyu.gsyvideoplayer.d;

/** Player events; override the ones wanted. */
public class b_2 {

    public void onPrepared(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
