/*
 * Tags and clears burn-after-reading messages. addSecretExtension tags an outgoing message with
 * IS_PRIVACY = SECRET_CONSTANT, but only while NotificationState is ON_CHAT. clearIMMessagesNoUi
 * and forwordClearMessages both query a peer's custom and tip messages and remove those tagged
 * secret, the first through the message panel and the second through the SDK. getRemoteExtension
 * classifies a single message. The shared instance keeps a message list and the size/currentSize
 * counters, which persist across forwordClearMessages calls.
 */
package com.netease.nim.uikit.data;

import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMMessageUtil {

    public static int SECRET_CONSTANT = 1;
    public static int NORMAL_CHAT_CONSTANT = 0;
    /**
     * 标记请求删除的聊天条目数
     */
    public final static int DELETE_ITEMS_CONSTANT = 9999;

    public static final String IS_PRIVACY = "isPrivacy";
    /**
     * 该值只用保持聊天的扩展字段
     */
    private List<IMMessage> imMessages = new ArrayList<>();
    /**
     * Expected number of forwordClearMessages calls per clearing round; each call overwrites it
     * with its own argument.
     */
    private  int size;
    private int currentSize;

    private static IMMessageUtil imMessageUtil;

    private IMMessageUtil() {

    }

    public static IMMessageUtil getInstance() {
        if (imMessageUtil == null) {
            synchronized (IMMessageUtil.class) {
                imMessageUtil = new IMMessageUtil();
            }
        }
        return imMessageUtil;
    }

    /**
     * 该方法用于增加阅后即焚的消息扩展
     *
     * @param message 发送的消息
     */
    public void addSecretExtension(IMMessage message) {

        // In any mode other than ON_CHAT the message is left untouched and not recorded.
        int i = NotificationState.getInstance().getNotificationStateNum();
        if (i == NotificationState.ON_CHAT) {
            Map<String, Object> h = new HashMap<>();
            LogUtil.d("Passionet", "添加扩展字段的私聊:" + h);
            h.put(IS_PRIVACY, SECRET_CONSTANT);
            message.setRemoteExtension(h);
            CustomMessageConfig config = new CustomMessageConfig();
            // A fresh config with only unread counting disabled, so a secret message does not
            // raise the peer's unread badge.
            config.enableUnreadCount = false;
            message.setConfig(config);
            LogUtil.d("SECRETMESSAGE","发送"+message.getContent());
            imMessages.add(message);
        }
    }

    /**
     * 该方法用于向本地缓存的聊天数组添加新的消息
     *
     * @param message
     */
    public void addSecretMessages(IMMessage message) {
        imMessages.add(message);
    }


    /**
     * 前台拦截消息过滤请求
     *
     * @param accountid
     */
    public void clearIMMessagesNoUi(String accountid,final MessageListPanelEx messagePanel) {
        final List<MsgTypeEnum> types = new ArrayList<>();
        types.add(MsgTypeEnum.custom);
        types.add(MsgTypeEnum.tip);
        // An empty P2P anchor at time 0, with QUERY_OLD and Integer.MAX_VALUE as the limit,
        // requests the peer's whole history of custom and tip messages.
        IMMessage anchor = MessageBuilder.createEmptyMessage(accountid, SessionTypeEnum.P2P, 0);
        //获得聊天的记录集合
        NIMClient.getService(MsgService.class).queryMessageListByTypes(types, anchor, 0, QueryDirectionEnum.QUERY_OLD, Integer.MAX_VALUE, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int i, List<IMMessage> iMMessages, Throwable throwable) {

                        // Runs asynchronously after the query; a null or empty result leaves
                        // everything as it is.
                        if (iMMessages != null && iMMessages.size() > 0) {
                            for (int j = 0; j < iMMessages.size(); j++) {
                                IMMessage iMMessage = iMMessages.get(j);
                                Map<String, Object> remoteExtension = iMMessage.getRemoteExtension();
                                //判断数据库是否有事件

                                if (remoteExtension != null && remoteExtension.containsKey(IS_PRIVACY)) {
                                    LogUtil.d("remoteExtension", "remoteExtension=" + remoteExtension);
                                    // A Boolean tag is deleted whatever its value, through
                                    // deleteItemSql; an Integer tag is deleted through deleteItem
                                    // only when it equals SECRET_CONSTANT.
                                    if (remoteExtension.get(IS_PRIVACY) instanceof Boolean) {

                                        //修改数据库事件
                                        messagePanel.deleteItemSql(iMMessage,true);
                                    } else {
                                        if (((Integer) remoteExtension.get(IS_PRIVACY)).intValue() == SECRET_CONSTANT) {
                                            messagePanel.deleteItem(iMMessage,true);
                                        }
                                    }

                                }
                            }
                        }
                    }});

    }

    /**
     * 请求删除所有可删除的消息
     *
     * @param accountid
     */
    public void forwordClearMessages(String accountid,int size, final DeleteSecretChatInterface qCallBack) {
      this.size = size;
        // currentSize counts calls within one clearing round; once it reaches size, the callback
        // fires and the count starts again for the next round.
        currentSize++;
        final List<MsgTypeEnum> types = new ArrayList<>();
        types.add(MsgTypeEnum.custom);
        types.add(MsgTypeEnum.tip);
        // Same query as clearIMMessagesNoUi, but matching messages are removed with
        // deleteChattingHistory and no panel is involved.
        IMMessage anchor = MessageBuilder.createEmptyMessage(accountid, SessionTypeEnum.P2P, 0);
        //获得聊天的记录集合
        NIMClient.getService(MsgService.class).queryMessageListByTypes(types, anchor, 0, QueryDirectionEnum.QUERY_OLD, Integer.MAX_VALUE, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int i, List<IMMessage> iMMessages, Throwable throwable) {

                        if (iMMessages != null && iMMessages.size() > 0) {
                            for (int j = 0; j < iMMessages.size(); j++) {
                                IMMessage iMMessage = iMMessages.get(j);
                                Map<String, Object> remoteExtension = iMMessage.getRemoteExtension();
                                //判断数据库是否有事件

                                if (remoteExtension != null && remoteExtension.containsKey(IS_PRIVACY)) {
                                    LogUtil.d("remoteExtension", "remoteExtension=" + remoteExtension);
                                    if (remoteExtension.get(IS_PRIVACY) instanceof Boolean) {

                                        //修改数据库事件
                                        NIMClient.getService(MsgService.class).deleteChattingHistory(iMMessage);
                                    } else {
                                        if (((Integer) remoteExtension.get(IS_PRIVACY)).intValue() == SECRET_CONSTANT) {
                                            NIMClient.getService(MsgService.class).deleteChattingHistory(iMMessage);
                                        }
                                    }

                                }
                            }
                        }
                    }});
        com.miritor.passionet.commonsdk.util.LogUtil.logDebug("SECRETSIZE","currentSize="+currentSize);
        //回调删除entity
        if(currentSize>=size){
            currentSize = 0;
            qCallBack.afterDelete(accountid);
        }
    }

    /**
     * 得到扩展字段
     * @param message
     * @return
     */
    public int getRemoteExtension(IMMessage message) {
            // Returns SECRET_CONSTANT (1) only when IS_PRIVACY holds the Integer 1. A missing
            // extension, a Boolean tag or any other integer yields NORMAL_CHAT_CONSTANT (0), so
            // {isPrivacy: true} counts as normal here even though both clearing methods delete it.
            Map<String, Object> remoteExtension = message.getRemoteExtension();
            LogUtil.d("remoteExtension", "" + remoteExtension);
            if (remoteExtension != null && remoteExtension.containsKey(IS_PRIVACY)) {

                if (remoteExtension.get(IS_PRIVACY) instanceof Boolean) {
                    return NORMAL_CHAT_CONSTANT;
                } else {
                    if (((Integer) remoteExtension.get(IS_PRIVACY)).intValue() == SECRET_CONSTANT) {
                        return SECRET_CONSTANT;
                    }

                }
        }

        return NORMAL_CHAT_CONSTANT;

    }



/**
 * Implemented by callers of forwordClearMessages; afterDelete receives the account id of the call
 * that completed the round.
 */
public interface DeleteSecretChatInterface{
     void afterDelete(String accountid);
}

}
