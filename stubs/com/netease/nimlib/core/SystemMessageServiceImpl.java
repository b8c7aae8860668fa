// Stand-in for the NetEase IM SDK (its SystemMessageService and SystemMessageObserver): the acting account's system messages in LocalServer.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

class SystemMessageServiceImpl implements SystemMessageService, SystemMessageObserver {

    @Override
    public List<SystemMessage> querySystemMessagesBlock(int offset, int limit) {
        return LocalServer.get().systemMessages(offset, limit);
    }

    @Override
    public int querySystemMessageUnreadCountBlock() {
        return LocalServer.get().systemUnread();
    }

    @Override
    public void resetSystemMessageUnreadCount() {
        LocalServer.get().readAllSystemMessages();
    }

    @Override
    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        SystemMessage s = LocalServer.get().systemMessage(messageId);
        if (s != null) {
            s.setStatus(status);
        }
    }

    @Override
    public void deleteSystemMessage(long messageId) {
        LocalServer.get().deleteSystemMessages(messageId);
    }

    @Override
    public void clearSystemMessages() {
        LocalServer.get().deleteSystemMessages(null);
    }

    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        LocalServer.get().observe(LocalServer.Event.SYSTEM_MESSAGE, observer, register);
    }

}
