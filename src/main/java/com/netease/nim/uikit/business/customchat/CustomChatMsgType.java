/*
 * Numeric codes for the four custom chat message kinds.
 */
package com.netease.nim.uikit.business.customchat;

public interface CustomChatMsgType {
    int TEXT = 0;
    int IMAGE = 1;
    int AUDIO = 2;
    int VIDEO = 3;
}
