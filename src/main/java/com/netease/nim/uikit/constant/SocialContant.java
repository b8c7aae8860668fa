/*
 * String keys for notification and secret-message events, plus three integer codes, 0 to 2, that
 * select a chat size.
 */
package com.netease.nim.uikit.constant;

public interface SocialContant {
    String NEW_NOTIFICATION = "new_notification";
    String NEW_CIRCLE_NOTIFICATION = "new_circle_notification";

    String NEW_NOTIFICATION_REQUEST = "new_notification_request";
    String NEW_VOTE_NOTIFICATION = "new_vote_notification";
    int NORMAL_CHAT_SIZE = 0;
    int SMALL_CHAT_SIZE = 1;
    int LARGE_CHAT_SIZE = 2;
    String CLEAR_SECRET_MESSAGE = "clear_secret_messsage";
}
