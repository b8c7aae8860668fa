// Stand-in for the NetEase IM SDK's internal call utilities (com.netease.nimlib.avchat.AVChatUtil): session keys of acknowledgement records.
package com.netease.nimlib.avchat;

public final class AVChatUtil {

    private AVChatUtil() {
    }

    /** A record's session key is "type|session id"; a key without a type is the id itself. */
    public static String toSessionId(String key) {
        if (key == null) {
            return null;
        }
        int bar = key.indexOf('|');
        return bar < 0 ? key : key.substring(bar + 1);
    }
}
