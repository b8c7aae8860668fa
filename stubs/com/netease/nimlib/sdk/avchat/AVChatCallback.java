// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.avchat.AVChatCallback): outcome of an audio/video call operation.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
