// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer): a view that shows one video stream (no media here: it stays blank).
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {
    private boolean attached;

    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }

    /** True while AVChatManager has this view set up as a local or remote render. */
    public boolean isAttachedToSession() {
        return attached;
    }

    public void setAttachedToSession(boolean attached) {
        this.attached = attached;
    }

    /**
     * This only clears the attached flag, whereas the SDK's release frees the view's rendering
     * resources.
     */
    public void release() {
        attached = false;
    }
}
