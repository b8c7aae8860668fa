// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.avchat.constant.AVChatRecordState): how a call ended, as recorded in the chat.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success, Missed, Rejected, Canceled
}
