/*
 * Lists how a call ended, with integer codes 0 to 3. typeOfCode maps a code back by scanning
 * values() in order and returns CANCEL for any unmatched code, so 7 yields CANCEL.
 */
package com.netease.nim.uikit.business.avchat.constant;

/**
 * 网络通话Code
 */

public enum AvChatExitCodeEnum {
    CANCEL(0), // 自己取消
    HANDUP(1), // 通话中挂断的！
    REJECT(2), // 拒绝了
    PEER_BUSY(3); // 占线

    private int code;

    private AvChatExitCodeEnum(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public static AvChatExitCodeEnum typeOfCode(int code) {
        for (AvChatExitCodeEnum c : values()) {
            if (c.getCode() == code) {
                return c;
            }
        }
        return CANCEL;
    }
}
