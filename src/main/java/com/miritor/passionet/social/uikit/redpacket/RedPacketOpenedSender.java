/*
 * Builds the red packet opened notice and sends it into one chat session through that session's
 * ModuleProxy. The constructor fixes the session, the current account and a display name. Each
 * sendOpenedMessage call makes a RedPacketOpenedAttachment, takes the message text from the
 * attachment's description, and sends a custom message whose config turns off history, push and
 * unread counting.
 */
package com.miritor.passionet.social.uikit.redpacket;

import com.miritor.passionet.social.uikit.UiKitSession;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.extension.RedPacketOpenedAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class RedPacketOpenedSender {

    private String currentAccount;

    private String sessionId;
    private SessionTypeEnum sessionType;

    private ModuleProxy moduleProxy;

    private String displayName;

    public RedPacketOpenedSender(String currentAccount, String displayName, String sessionId, SessionTypeEnum sessionType,ModuleProxy moduleProxy) {
        this.currentAccount = currentAccount;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.moduleProxy = moduleProxy;
        this.displayName = displayName;
    }

    public void sendOpenedMessage(String sender, String redPacketId, boolean finished) {
        // With no proxy, or with no user info for the UiKitSession account, the call returns
        // without sending or reporting anything.
        if (moduleProxy == null) {
            return;
        }

        NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(UiKitSession.getAccount());      //自定义userInfo获取方式
        if (userInfo == null) {
            return;
        }

        RedPacketOpenedAttachment attachment;
        // When the given sender equals the account this object was built with, both account fields
        // of the attachment hold the user info's account. Otherwise the first holds
        // currentAccount, and the second still holds the user info's account.
        if (sender.equals(currentAccount)) {
            attachment = RedPacketOpenedAttachment.obtain(userInfo.getAccount(), userInfo.getAccount(), redPacketId, finished);
        } else {
            attachment = RedPacketOpenedAttachment.obtain(currentAccount, userInfo.getAccount(), redPacketId, finished);
        }
        // The text is built by the attachment from the session type, the display name and the
        // session id.
        String text = attachment.getDesc(sessionType, displayName, sessionId);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enablePush = false;
        config.enableUnreadCount = false;
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, text, attachment);
        message.setConfig(config);
        // The status is set to success on the message before moduleProxy.sendMessage receives it.
        message.setStatus(MsgStatusEnum.success);
        moduleProxy.sendMessage(message);
    }
}
