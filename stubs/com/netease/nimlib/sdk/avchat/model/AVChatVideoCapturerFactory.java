// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory): makes video capturers.
package com.netease.nimlib.sdk.avchat.model;

public final class AVChatVideoCapturerFactory {
    private AVChatVideoCapturerFactory() {
    }

    public static AVChatCameraCapturer createCameraCapturer() {
        return new AVChatCameraCapturer();
    }
}
