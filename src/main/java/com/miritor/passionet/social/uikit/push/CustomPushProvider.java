/*
 * Supplies per-message push data to the IM SDK: no custom text, and a payload naming the
 * conversation to open.
 */
package com.miritor.passionet.social.uikit.push;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送定制: the push of a message carries the chat it opens on the receiver's side; its text is the
 * SDK's default.
 */
public class CustomPushProvider implements CustomPushContentProvider {

    public static final String KEY_SESSION_ID = "sessionID";
    public static final String KEY_SESSION_TYPE = "sessionType";

    @Override
    public String getPushContent(IMMessage message) {
        return null;
    }

    /**
     * For a P2P message the receiver's chat is the sender's account, for a team message the team.
     */
    @Override
    public Map<String, Object> getPushPayload(IMMessage message) {
        Map<String, Object> payload = new HashMap<>();
        // Example: a P2P message sent by account a1 carries sessionID a1; for every other session
        // type the message's own session id is used.
        String sessionId = message.getSessionType() == SessionTypeEnum.P2P ? message.getFromAccount() : message.getSessionId();
        payload.put(KEY_SESSION_ID, sessionId);
        // The session type travels as its numeric value from SessionTypeEnum.getValue, not as its
        // name.
        payload.put(KEY_SESSION_TYPE, message.getSessionType().getValue());
        return payload;
    }
}
