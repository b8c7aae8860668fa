// Stand-in for the NetEase IM SDK's internal call manager (com.netease.nimlib.avchat.AVChatManager): remembers which call sessions the server has acknowledged.
package com.netease.nimlib.avchat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AVChatManager {

    private static final Map<String, Boolean> acked = new ConcurrentHashMap<>();

    private AVChatManager() {
    }

    public static void markAcked(String sessionId, boolean isAcked) {
        if (sessionId != null) {
            acked.put(sessionId, isAcked);
        }
    }
}
