package com.miritor.passionet.social.data;

import android.text.TextUtils;

import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.social.db.NotificationDao;
import com.miritor.passionet.social.db.NotificationDao2;
import com.miritor.passionet.social.db.TeamNoticeTable;
import com.miritor.passionet.social.db.VoteNotifyDao;

import java.util.List;

/**
 * Singleton for notification storage over the shared database; none of its methods checks
 * isNotReady.
 */
public class NotificationManager extends BaseDataManager {
    private NotificationManager() {}

    public static NotificationManager getInstance() {
        return NotificationManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final NotificationManager instance = new NotificationManager();
    }

    public List<NotificationModel> getAllNotifications() {
        // Reads rows for the current login account; relation 0 is passed as-is to every
        // NotificationDao2 and friend/system call here.
        return NotificationDao2.listByRelation(database, 0, loginUserImAct);
    }

    public void updateUnreadCount(String messageId, int unreadCount) {
        NotificationDao2.updateAgree(database, 0, loginUserImAct, messageId, unreadCount);
    }

    public void saveNotification(NotificationModel notification) {
        NotificationDao2.save(database, 0, loginUserImAct, notification);
    }

    public void saveNotificationRecord(NotificationModel notification) {
        NotificationDao.upsert(database, notification);
    }

    public List<NotificationModel> queryNotifications(int pageIndex, int pageSize, String subType) {
        return NotificationDao.queryPage(database, pageIndex, pageSize, subType);
    }

    /**
     * Keys rows by the "imAccId" preference, not by loginUserImAct, so the two accounts must
     * agree. Nothing is saved if that preference is empty or the model is null.
     */
    public void saveFriendNotification(NotificationModel model) {
        final String loginUserId = (String) LoginPrefs.getValue("imAccId", "");
        if (!TextUtils.isEmpty(loginUserId) && null != model) {
            VoteNotifyDao.saveVote(database, 0, loginUserId, model);
        }
    }

    public void saveSystemNotification(NotificationModel model) {
        final String loginUserId = (String) LoginPrefs.getValue("imAccId", "");
        if (!TextUtils.isEmpty(loginUserId) && null != model) {
            TeamNoticeTable.saveNotice(database, 0, loginUserId, model);
        }
    }

    /**
     * Only the message id is checked; an empty "imAccId" preference is still passed to the query.
     * Returns null for an empty id.
     */
    public NotificationModel getFriendNotification(String messageId) {
        NotificationModel ret = null;
        final String loginUserId = (String) LoginPrefs.getValue("imAccId", "");
        if (!TextUtils.isEmpty(messageId)) {
            ret = VoteNotifyDao.queryVote(database, 0, loginUserId, messageId);
        }
        return ret;
    }

    public NotificationModel getSystemNotification(String messageId) {
        NotificationModel ret = null;
        final String loginUserId = (String) LoginPrefs.getValue("imAccId", "");
        if (!TextUtils.isEmpty(messageId)) {
            ret = TeamNoticeTable.getNotice(database, 0, loginUserId, messageId);
        }
        return ret;
    }

    /**
     * Does nothing for an empty message id; the account comes from the "imAccId" preference.
     */
    public void deleteFriendNotification(String messageId) {
        final String loginUserId = (String) LoginPrefs.getValue("imAccId", "");
        if (!TextUtils.isEmpty(messageId)) {
            VoteNotifyDao.deleteVotes(database, loginUserId, messageId);
        }
    }

    public void deleteSystemNotification(String messageId) {
        final String loginUserId = (String) LoginPrefs.getValue("imAccId", "");
        if (!TextUtils.isEmpty(messageId)) {
            TeamNoticeTable.deleteNotices(database, loginUserId, messageId);
        }
    }

    /**
     * Returns the result of NotificationDao.deleteByPostIdAndSubType, so calling this removes the
     * matching rows.
     */
    public int getUnreadCount(String userName, String ext) {
        return NotificationDao.deleteByPostIdAndSubType(database, userName, ext);
    }

    public void clearNotifications() {
        NotificationDao2.deleteByRelation(database, 0, loginUserImAct);
    }

    public void deleteNotification(String messageId) {
        NotificationDao2.deleteById(database, 0, loginUserImAct, messageId);
    }

    public NotificationModel getLatestNotification() {
        return NotificationDao2.findLatest(database, 0, loginUserImAct);
    }
}
