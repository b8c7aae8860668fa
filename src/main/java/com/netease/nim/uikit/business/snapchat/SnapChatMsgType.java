package com.netease.nim.uikit.business.snapchat;

/**
 * Values stored under messageType in the remote extension; changing them breaks messages already
 * sent.
 */
public interface SnapChatMsgType {

    // 文本消息
    int TEXT = 0;
    // 图片消息
    int IMAGE = 1;
    // 语音消息
    int AUDIO = 2;
    // 视频消息
    int VIDEO = 3;
}
