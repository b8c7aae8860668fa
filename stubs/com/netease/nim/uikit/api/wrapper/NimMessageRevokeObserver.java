// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.api.wrapper.NimMessageRevokeObserver: a withdrawn message is replaced in local history by a tip saying so.
package com.netease.nim.uikit.api.wrapper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

public class NimMessageRevokeObserver implements Observer<RevokeMsgNotification> {

    @Override
    public void onEvent(RevokeMsgNotification notification) {
        if (notification == null || notification.getMessage() == null) {
            return;
        }
        IMMessage message = notification.getMessage();
        MsgService service = NIMClient.getService(MsgService.class);
        service.deleteChattingHistory(message);
        IMMessage tip = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
        tip.setContent(MessageRevokeTip.getRevokeTipContent(message, notification.getRevokeAccount()));
        tip.setStatus(MsgStatusEnum.success);
        service.saveMessageToLocalEx(tip, true, message.getTime());
    }
}
