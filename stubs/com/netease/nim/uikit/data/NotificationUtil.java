// Stand-in for the project's UI kit class com.netease.nim.uikit.data.NotificationUtil: sends the app's custom notifications (secret chat handshakes, circle reminders, team vote and notice popups; read back by ImNotificationManager) and announces team votes and notices in the team chat.
package com.netease.nim.uikit.data;

import com.google.gson.Gson;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.extension.CustomTeamNotifyAttachment;
import com.netease.nim.uikit.extension.CustomVoteAttachment;
import com.netease.nim.uikit.include.LoginUserInfo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class NotificationUtil {

    private static final NotificationUtil INSTANCE = new NotificationUtil();
    private static final String KEY_TEAM_NOTIFY_TYPE = "team_notify_type";

    public static NotificationUtil getInstance() {
        return INSTANCE;
    }

    /** A notification of the sub type (e.g. 3008, the secret chat heartbeat) to the account. */
    public void sendNotification(int subType, String sessionId, boolean enablePush, boolean enablePushNick, boolean enableUnreadCount) {
        sendNotification(new NotificationModel(), subType, sessionId, enablePush, enablePushNick, enableUnreadCount);
    }

    /** The model, with the sub type and (unless it names others) the sender's nick and avatar, to the account. */
    public void sendNotification(NotificationModel model, int subType, String sessionId,
                                 boolean enablePush, boolean enablePushNick, boolean enableUnreadCount) {
        model.setSubType(subType);
        LoginUserInfo me = loginUser();
        if (me != null) {
            if (model.getNick() == null) {
                model.setNick(me.nick);
            }
            if (model.getIcon() == null) {
                model.setIcon(me.avatar);
            }
        }
        send(sessionId, SessionTypeEnum.P2P, new Gson().toJson(model), enablePush, enablePushNick, enableUnreadCount);
    }

    /** The model to the contact it names. */
    public void sendNotification(NotificationModel model, int subType, boolean enablePush, boolean enablePushNick, boolean enableUnreadCount) {
        sendNotification(model, subType, model.getContactId(), enablePush, enablePushNick, enableUnreadCount);
    }

    /** The model to the contact it names, carrying this side's public key (secret chat accepted). */
    public void sendNotification(NotificationModel model, int subType, boolean enablePush, boolean enablePushNick,
                                 boolean enableUnreadCount, String publicKey) {
        model.setPublicKey(publicKey);
        sendNotification(model, subType, model.getContactId(), enablePush, enablePushNick, enableUnreadCount);
    }

    /**
     * Tells the author of a post or comment what was done to it (7000 like, 7001 comment, 7002 follow), with
     * CircleProvider's arguments: postType "0" post or "1" comment, id the post or comment, postId its post. The
     * reminders page reads id back as the model's postId and the post as its pstOrCmtId.
     */
    public void sendPostNotification(int subType, String postType, String receiver, String id, String postId,
                                     String content, String thumb, String link,
                                     boolean enablePush, boolean enablePushNick, boolean enableUnreadCount) {
        NotificationModel model = new NotificationModel();
        model.setPostType(postType);
        model.setPostId(id);
        model.setPstOrCmtId(postId);
        model.setPostContent(content);
        model.setPostPic(thumb);
        model.setExtData(link);
        sendNotification(model, subType, receiver, enablePush, enablePushNick, enableUnreadCount);
    }

    /** Announces a new vote in the team chat, and to its members' team chat popup (7003 with the notify type). */
    public void sendVoteNotification(String teamId, SessionTypeEnum sessionType, String voteId, String title,
                                     String thumb, String endTime, int notifyType) {
        CustomVoteAttachment attachment = new CustomVoteAttachment(NimUIKit.getAccount());
        attachment.setVoteId(voteId);
        attachment.setTitle(title);
        attachment.setThumb(thumb);
        attachment.setEndTime(endTime);
        sendTeamMessage(MessageBuilder.createCustomMessage(teamId, sessionType, title, attachment), notifyType);
        NotificationModel model = new NotificationModel();
        model.setVoteId(voteId);
        model.setVoteTitle(title);
        model.setVoteImurl(thumb);
        model.setVoteEndTime(endTime);
        sendTeamNotify(teamId, sessionType, model, notifyType);
    }

    /** Announces a new team notice in the team chat, and to its members' team chat popup (7003 with the notify type). */
    public void sendTeamNotification(String teamId, SessionTypeEnum sessionType, String title, String thumb,
                                     String content, int notifyType) {
        CustomTeamNotifyAttachment attachment = new CustomTeamNotifyAttachment(NimUIKit.getAccount());
        attachment.setTitle(title);
        attachment.setThumb(thumb);
        attachment.setContent(content);
        sendTeamMessage(MessageBuilder.createCustomMessage(teamId, sessionType, title, attachment), notifyType);
        NotificationModel model = new NotificationModel();
        model.setVoteTitle(title);
        model.setVoteImurl(thumb);
        model.setContent(content);
        sendTeamNotify(teamId, sessionType, model, notifyType);
    }

    /** To the team's members, whose ImNotificationManager keeps it by team (notify type 1 vote, 2 notice) for the popup. */
    private void sendTeamNotify(String teamId, SessionTypeEnum sessionType, NotificationModel model, int notifyType) {
        model.setSubType(NotificationConstant.teamVote);
        model.setTid(teamId);
        model.setTeam_notify_type(notifyType);
        send(teamId, sessionType, new Gson().toJson(model), true, true, true);
    }

    private void sendTeamMessage(IMMessage message, int notifyType) {
        Map<String, Object> extension = new HashMap<>();
        extension.put(KEY_TEAM_NOTIFY_TYPE, notifyType);
        message.setRemoteExtension(extension);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    private void send(String sessionId, SessionTypeEnum sessionType, String content, boolean enablePush, boolean enablePushNick, boolean enableUnreadCount) {
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = enablePush;
        config.enablePushNick = enablePushNick;
        config.enableUnreadCount = enableUnreadCount;
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(sessionType);
        notification.setFromAccount(NimUIKit.getAccount());
        notification.setContent(content);
        notification.setConfig(config);
        notification.setSendToOnlineUserOnly(false);
        notification.setTime(System.currentTimeMillis());
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    private static LoginUserInfo loginUser() {
        try {
            return UiKitClient.getInstance().getUIKitNotify().getLoginUserInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
