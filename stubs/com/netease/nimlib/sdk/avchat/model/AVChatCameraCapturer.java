// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer): the camera feeding a video call (no camera here; it only tracks which one is chosen).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCameraCapturer {
    private boolean front = true;

    /** Switches between front and back camera; returns 0 on success. */
    public int switchCamera() {
        front = !front;
        return 0;
    }
}
