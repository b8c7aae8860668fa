// Stand-in for the NetEase IM SDK (its MsgService and MsgServiceObserve): messages and recent contacts of the acting account, in LocalServer.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.ArrayList;
import java.util.List;

class MsgServiceImpl implements MsgService, MsgServiceObserve {

    private static LocalServer server() {
        return LocalServer.get();
    }

    @Override
    public InvocationFuture<Void> sendMessage(final IMMessage msg, boolean resend) {
        try {
            server().send((MessageImpl) msg);
            return FutureImpl.success(null);
        } catch (LocalServer.ImException e) {
            msg.setStatus(MsgStatusEnum.fail);
            server().emit(LocalServer.Event.MSG_STATUS, server().actor(), msg);
            return FutureImpl.failed(e.code);
        }
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(final CustomNotification notification) {
        return new Call<Void>() {
            @Override
            Void run() {
                server().sendCustomNotification(notification);
                return null;
            }
        }.future();
    }

    @Override
    public InvocationFuture<Void> revokeMessage(final IMMessage message) {
        return new Call<Void>() {
            @Override
            Void run() {
                server().revoke(message);
                return null;
            }
        }.future();
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        return saveMessageToLocalEx(msg, notify, 0);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(final IMMessage msg, final boolean notify, final long time) {
        return new Call<Void>() {
            @Override
            Void run() {
                server().saveLocal((MessageImpl) msg, notify, time);
                return null;
            }
        }.future();
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        server().updateMessage(message);
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        server().deleteMessage(message);
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        server().clearHistory(account, sessionType);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(final List<String> uuids) {
        return new Call<List<IMMessage>>() {
            @Override
            List<IMMessage> run() {
                return server().messagesByUuid(uuids);
            }
        }.future();
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return server().messagesByUuid(uuids);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(final IMMessage anchor, final QueryDirectionEnum direction,
                                                               final int limit, final boolean asc) {
        return new Call<List<IMMessage>>() {
            @Override
            List<IMMessage> run() {
                return server().history(anchor, direction, limit, asc, null, 0);
            }
        }.future();
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByTypes(final List<MsgTypeEnum> types, final IMMessage anchor,
                                                                    final long toTime, final QueryDirectionEnum direction,
                                                                    final int limit, boolean persist) {
        return new Call<List<IMMessage>>() {
            @Override
            List<IMMessage> run() {
                return server().history(anchor, direction, limit, false, types, toTime);
            }
        }.future();
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new Call<List<RecentContact>>() {
            @Override
            List<RecentContact> run() {
                return queryRecentContactsBlock();
            }
        }.future();
    }

    @Override
    public List<RecentContact> queryRecentContactsBlock() {
        return new ArrayList<RecentContact>(server().recents());
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        server().deleteRecent(recent.getContactId(), recent.getSessionType());
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        server().deleteRecent(account, sessionType);
    }

    @Override
    public void updateRecent(RecentContact recent) {
        server().updateRecent(recent);
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        server().clearUnread(account, sessionType);
    }

    @Override
    public int getTotalUnreadCount() {
        return server().totalUnread();
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        server().setChatting(account, sessionType);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        server().registerParser(parser);
    }

    @Override
    public AbortableFuture<Void> downloadAttachment(final IMMessage msg, boolean thumb) {
        return new Call<Void>() {
            @Override
            Void run() {
                server().download(msg);
                return null;
            }
        }.future();
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        server().observe(LocalServer.Event.RECEIVE_MESSAGE, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        server().observe(LocalServer.Event.RECENT_CONTACT, observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        server().observe(LocalServer.Event.RECENT_DELETED, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        server().observe(LocalServer.Event.MSG_STATUS, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        server().observe(LocalServer.Event.CUSTOM_NOTIFICATION, observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        server().observe(LocalServer.Event.REVOKE, observer, register);
    }
}
