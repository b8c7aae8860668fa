/*
 * Hides red packet opened notices sent by other accounts. Incoming notices are pulled from the
 * received list and held by uuid. The next recent-contact update drops contacts whose latest
 * message is one of them, deletes those messages locally and records their sessions. The update
 * after that drops contacts in those sessions whose recent message id is empty, then forgets the
 * sessions. Both observers share the two static maps, and nothing happens until registerObservers
 * has run.
 */
package com.miritor.passionet.social.uikit.redpacket;

import com.miritor.passionet.social.uikit.UiKitSession;
import com.netease.nim.uikit.extension.RedPacketOpenedAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RedPacketOpenedCache {

    /**
     * Held notices keyed by message uuid, waiting for the next recent-contact event.
     */
    private static Map<String, IMMessage> pendingMessages = new HashMap<>();

    /**
     * Maps a session id to its deleted notice, kept for exactly one further recent-contact event.
     */
    private static Map<String, IMMessage> sessionMessages = new HashMap<>();

    private static Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            if (imMessages != null) {
                // Removing through the iterator changes the delivered list itself; removing inside
                // a for-each loop would throw ConcurrentModificationException.
                Iterator<IMMessage> iterator = imMessages.iterator();
                while (iterator.hasNext()) {
                    IMMessage message = iterator.next();
                    if (isOpenedByOther(message)) {
                        pendingMessages.put(message.getUuid(), message);

                        // 暂存后从收到的消息列表中移除
                        iterator.remove();
                    }
                }
            }
        }
    };

    private static Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            // 逐个遍历最近联系人
            if (recentContacts != null) {
                Iterator<RecentContact> iterator = recentContacts.iterator();
                while (iterator.hasNext()) {
                    RecentContact recentContact = iterator.next();
                    if (pendingMessages.containsKey(recentContact.getRecentMessageId())) {
                        // 最近消息是暂存的红包打开通知, 移除这个最近联系人
                        iterator.remove();
                    } else if (!pendingMessages.isEmpty()) {
                        // While any notice is still pending, the session check below is skipped
                        // for every other contact.
                        continue;
                    } else if (sessionMessages.containsKey(recentContact.getContactId())) {
                        // 已删除通知的会话中, 最近消息为空的联系人也移除
                        if (recentContact.getRecentMessageId().isEmpty()) {
                            iterator.remove();
                        }
                    }
                }
            }

            // Runs in two phases across events. Sessions remembered from the last event are
            // cleared now, and only when none are remembered are pending notices moved, deleted
            // and cleared. For example, with one notice pending in session A, the first event
            // removes its contact and stores A; the second removes A's contact if its recent
            // message id is empty, then clears A.
            if (!sessionMessages.isEmpty()) {
                sessionMessages.clear();
            } else if (!pendingMessages.isEmpty()) {
                for (String uuid : pendingMessages.keySet()) {
                    sessionMessages.put(pendingMessages.get(uuid).getSessionId(), pendingMessages.get(uuid));

                    // 从本地删除暂存的消息
                    NIMClient.getService(MsgService.class).deleteChattingHistory(pendingMessages.get(uuid));
                }
                pendingMessages.clear();
            }
        }
    };

    private static boolean isOpenedByOther(IMMessage message) {
        // True only for a non-null message whose attachment is an opened notice whose belongTo
        // check is false for the UiKitSession account.
        return message != null && message.getAttachment() instanceof RedPacketOpenedAttachment &&
                !((RedPacketOpenedAttachment) message.getAttachment()).belongTo(UiKitSession.getAccount());
    }

    public static void registerObservers() {
        // The true flag adds the observers; unregisterObservers passes false for the same two
        // instances to remove them.
        NIMClient.getService(MsgServiceObserve.class)
                .observeReceiveMessage(messageObserver, true);
        NIMClient.getService(MsgServiceObserve.class)
                .observeRecentContact(recentContactObserver, true);
    }

    public static void unregisterObservers() {
        NIMClient.getService(MsgServiceObserve.class)
                .observeReceiveMessage(messageObserver, false);
        NIMClient.getService(MsgServiceObserve.class)
                .observeRecentContact(recentContactObserver, false);
    }
}
