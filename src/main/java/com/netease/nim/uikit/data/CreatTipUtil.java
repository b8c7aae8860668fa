/*
 * Builds tip messages for a session and either sends them through a MessageFragment or saves them
 * straight to the local store with saveMessageToLocal. The sent variant and the secret local
 * variant tag the remote extension with IS_PRIVACY = SECRET_CONSTANT, so IMMessageUtil can later
 * recognise them as secret and delete them. The plain local variant adds no tag and disables only
 * push. getInstance lazily creates one shared instance, and onClick does nothing.
 */
package com.netease.nim.uikit.data;

import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class CreatTipUtil extends BaseAction {
    private static CreatTipUtil creatTipUtil;
    /**
     * 构造函数
     *
     * @param iconResId      图标资源Id
     * @param titleId        title的资源Id
     */
    protected CreatTipUtil(int iconResId, int titleId) {
        super(iconResId, titleId);
    }


    public CreatTipUtil() {
    }

    public static CreatTipUtil getInstance() {
        if (creatTipUtil == null) {

            // Locks on LoginPrefs.class and re-checks null, so two threads that both pass the
            // first check still create one instance.
            synchronized (LoginPrefs.class) {

                if (creatTipUtil == null) {

                    creatTipUtil = new CreatTipUtil();

                }
            }
        }
        return creatTipUtil;
    }

    /**
     * 创建消息
     */
    public void createTipMessage(MessageFragment messageFragment,String accountid,String tips,SessionTypeEnum sessionTypeEnum) {
        // The tip is tagged secret and then handed to the fragment, so it goes through the
        // fragment's normal send path instead of being stored only locally.
        IMMessage noticeMessage = MessageBuilder.createTipMessage(accountid, sessionTypeEnum);
        Map<String, Object> h = new HashMap<>();
        LogUtil.d("Passionet","添加扩展字段的私聊:"+h);
        h.put(IMMessageUtil.IS_PRIVACY, IMMessageUtil.SECRET_CONSTANT);
        noticeMessage.setRemoteExtension(h);
        noticeMessage.setContent(tips);
        NotificationState.getInstance().getNotificationStateNum();
        CustomMessageConfig config = new CustomMessageConfig();
        // Push, unread counting, push nickname and roaming are all turned off, so the tip neither
        // alerts the peer nor raises an unread badge.
        config.enablePush = false;
        config.enableUnreadCount = false;
        config.enablePushNick = false;
        config.enableRoaming = false;
        noticeMessage.setConfig(config);
        messageFragment.sendMessage(noticeMessage);
    }
    /**
     * 创建消息
     */
    public void createTipMessageToLocal(String accountid,String tips,SessionTypeEnum sessionTypeEnum) {
        IMMessage noticeMessage = MessageBuilder.createTipMessage(accountid, sessionTypeEnum);
        noticeMessage.setContent(tips);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        // Marked success before saving, because a message stored without sending would otherwise
        // keep its default status.
        noticeMessage.setStatus(MsgStatusEnum.success);
        noticeMessage.setConfig(config);
        // The true flag asks the SDK to notify message observers of the saved message.
        NIMClient.getService(MsgService.class).saveMessageToLocal(noticeMessage,true);
    }

    /**
     * 创建消息
     */
    public void createSecretTipMessageToLocal(String accountid,String tips,SessionTypeEnum sessionTypeEnum) {
        IMMessage noticeMessage = MessageBuilder.createTipMessage(accountid, sessionTypeEnum);
        Map<String, Object> h = new HashMap<>();
        LogUtil.d("Passionet","添加扩展字段的私聊:"+h);
        h.put(IMMessageUtil.IS_PRIVACY, IMMessageUtil.SECRET_CONSTANT);
        noticeMessage.setRemoteExtension(h);
        noticeMessage.setContent(tips);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        // Unlike createTipMessage, this variant leaves push nickname and roaming at their defaults
        // and only stops push and unread counting.
        config.enableUnreadCount = false;
        noticeMessage.setStatus(MsgStatusEnum.success);
        noticeMessage.setConfig(config);
        NIMClient.getService(MsgService.class).saveMessageToLocal(noticeMessage,true);
    }

    @Override
    public void onClick() {

    }
}
