/*
 * Persists vote notifications for an owning im_act and account type in notify_vote, and reads back
 * the newest one for a given team id. saveVote updates a matching row or, when none matches,
 * inserts one through insertVote. Each write stamps update_time with the current time, and
 * queryVote orders by that column. deleteVotes clears an owner's notifications for one team id
 * across all account types. Direct db calls log exceptions and return -1 or null.
 */
package com.miritor.passionet.social.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.util.LogUtil;

import java.util.UUID;

/**
 * LOCK comes from Lock; as an interface field it is static, so this class locks the same object as
 * BlacklistDao and RelationDao.
 */
public class VoteNotifyDao implements Lock {
    // table name
    static final String tableName = "notify_vote";
    // colums name
    static final String
            idColumn = "n_id",
            actTypeColumn = "n_act_type",
            relationImActColumn = "n_relation_im_act",
            agreeColumn = "n_agree",
            timeColumn = "n_time",
            contactIdColumn = "n_contact_id",
            userNickColumn = "n_user_nick",
            userSexColumn = "n_user_sex",
            teamIdColumn = "n_team_id",
            teamNameColumn = "n_team_name",
            iconColumn = "n_icon",
            subTypeColumn = "n_subType",
            msgTypeColumn = "n_msg_type",
            msgColumn = "n_msg",
            extDataColumn = "n_extData",
            updateTimeColumn = "update_time",
            voteIdColumn = "n_vote_id",
            voteTitleColumn = "n_vote_title",
            voteImurlColumn = "n_vote_imurl",
            voteEndTimeColumn = "n_vote_endtime",
            teamNotifyTypeColumn = "team_notify_type";

    //====================================【投票】 Start ==============================================

    /**
     * 查询指定投票通知
     *
     * @param relationVoteId    当前活动相关的通知
     */
     public static NotificationModel queryVote(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull String relationVoteId)
    {
        // relationVoteId is compared with n_team_id, not n_vote_id, so any vote of that team can
        // match. Several rows can match, one per vote id and agree value; update_time DESC with
        // moveToFirst picks the most recently saved one. Runs without LOCK.
        NotificationModel notificationModel = null;
        Cursor cursor=null;
        try {
            String sql;
                    sql = "SELECT * FROM " + tableName +
                            " WHERE " + actTypeColumn + "=? AND " + relationImActColumn + "=?" + " AND " + teamIdColumn + "=?" + " ORDER BY " + updateTimeColumn + " DESC";

            String[] selectionArgs = new String[]{String.valueOf(actType), relationImAct, relationVoteId};
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        // Null when nothing matches or the query threw. The id and every column except update_time
        // are copied into the model.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                notificationModel = new NotificationModel();
                notificationModel.setNotificationId(cursor.getString(cursor.getColumnIndex(idColumn)));
                notificationModel.setIsAgree(cursor.getInt(cursor.getColumnIndex(agreeColumn)));
                notificationModel.setContactId(cursor.getString(cursor.getColumnIndex(contactIdColumn)));
                notificationModel.setTime(cursor.getLong(cursor.getColumnIndex(timeColumn)));
                notificationModel.setActType(cursor.getInt(cursor.getColumnIndex(actTypeColumn)));
                notificationModel.setNick(cursor.getString(cursor.getColumnIndex(userNickColumn)));
                notificationModel.setIcon(cursor.getString(cursor.getColumnIndex(iconColumn)));
                notificationModel.setSex(cursor.getInt(cursor.getColumnIndex(userSexColumn)));
                notificationModel.setMsg(cursor.getString(cursor.getColumnIndex(msgColumn)));
                notificationModel.setExtData(cursor.getString(cursor.getColumnIndex(extDataColumn)));
                notificationModel.setMsgType(cursor.getInt(cursor.getColumnIndex(msgTypeColumn)));
                notificationModel.setSubType(cursor.getInt(cursor.getColumnIndex(subTypeColumn)));
                notificationModel.setTid(cursor.getString(cursor.getColumnIndex(teamIdColumn)));
                notificationModel.setTname(cursor.getString(cursor.getColumnIndex(teamNameColumn)));
                notificationModel.setVoteId(cursor.getString(cursor.getColumnIndex(voteIdColumn)));
                notificationModel.setVoteTitle(cursor.getString(cursor.getColumnIndex(voteTitleColumn)));
                notificationModel.setVoteImurl(cursor.getString(cursor.getColumnIndex(voteImurlColumn)));
                notificationModel.setVoteEndTime(cursor.getString(cursor.getColumnIndex(voteEndTimeColumn)));
                notificationModel.setTeam_notify_type(cursor.getInt(cursor.getColumnIndex(teamNotifyTypeColumn)));
            }
            cursor.close();
        }
        return notificationModel;
    }

    /**
     * 保存通知
     */
    public static void saveVote(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull NotificationModel notificationModel)
    {
        // These values leave out n_id, so an update keeps the row's id. update_time is set to now,
        // which moves the row to the front of queryVote's order.
        ContentValues values = new ContentValues();
        values.put(actTypeColumn, actType);
        values.put(relationImActColumn, relationImAct);
        values.put(agreeColumn, notificationModel.getIsAgree());
        values.put(timeColumn, notificationModel.getTime());
        values.put(contactIdColumn, notificationModel.getContactId());
        values.put(userNickColumn, notificationModel.getNick());
        values.put(userSexColumn, notificationModel.getSex());
        values.put(teamIdColumn, notificationModel.getTid());
        values.put(teamNameColumn, notificationModel.getTname());
        values.put(iconColumn, notificationModel.getIcon());
        values.put(subTypeColumn, notificationModel.getSubType());
        values.put(msgTypeColumn, notificationModel.getMsgType());
        values.put(msgColumn, notificationModel.getMsg());
        values.put(extDataColumn, notificationModel.getExtData());
        values.put(updateTimeColumn, System.currentTimeMillis());
        values.put(voteIdColumn, notificationModel.getVoteId());
        values.put(voteTitleColumn, notificationModel.getVoteTitle());
        values.put(voteImurlColumn, notificationModel.getVoteImurl());
        values.put(voteEndTimeColumn, notificationModel.getVoteEndTime());
        values.put(teamNotifyTypeColumn, notificationModel.getTeam_notify_type());
        synchronized (LOCK) {
            int result = -1;
            try {
                    // A stored row is the same notification only if account type, owner, agree
                    // value, vote id and team id all match. Example: saving a vote with agree 0
                    // and then with agree 1 matches nothing the second time and inserts a second
                    // row, which queryVote returns because it is newer.
                    String whereClause = actTypeColumn + "=? AND " + relationImActColumn + "=? AND " + agreeColumn + "=? AND " + voteIdColumn + "=? AND " + teamIdColumn + "=?";
                    String[] whereArgs = new String[]{String.valueOf(actType), relationImAct, String.valueOf(notificationModel.getIsAgree()), notificationModel.getVoteId(),notificationModel.getTid()};
                    result = db.update(tableName, values, whereClause, whereArgs);
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
            }
            // Inserts only when the update matched no row. -1 from an exception is not 0, so a
            // failed update inserts nothing. insertVote takes LOCK again, which Java allows
            // because this thread already holds it.
            if (result == 0) {
                insertVote(db, actType, relationImAct, notificationModel);
            }
        }
    }

    /**
     * 插入一条通知
     */
    private static long insertVote(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull NotificationModel notificationModel)
    {
        // Builds its own values with a fresh UUID for n_id; apart from that id they match what
        // saveVote writes, update_time included.
        ContentValues values = new ContentValues();
        values.put(idColumn, UUID.randomUUID().toString());
        values.put(actTypeColumn, actType);
        values.put(relationImActColumn, relationImAct);
        values.put(agreeColumn, notificationModel.getIsAgree());
        values.put(timeColumn, notificationModel.getTime());
        values.put(contactIdColumn, notificationModel.getContactId());
        values.put(userNickColumn, notificationModel.getNick());
        values.put(userSexColumn, notificationModel.getSex());
        values.put(teamIdColumn, notificationModel.getTid());
        values.put(teamNameColumn, notificationModel.getTname());
        values.put(iconColumn, notificationModel.getIcon());
        values.put(subTypeColumn, notificationModel.getSubType());
        values.put(msgTypeColumn, notificationModel.getMsgType());
        values.put(msgColumn, notificationModel.getMsg());
        values.put(extDataColumn, notificationModel.getExtData());
        values.put(updateTimeColumn, System.currentTimeMillis());
        values.put(voteIdColumn, notificationModel.getVoteId());
        values.put(voteTitleColumn, notificationModel.getVoteTitle());
        values.put(voteImurlColumn, notificationModel.getVoteImurl());
        values.put(voteEndTimeColumn, notificationModel.getVoteEndTime());
        values.put(teamNotifyTypeColumn, notificationModel.getTeam_notify_type());
        synchronized (LOCK) {
            // Returns the new row ID, or -1 when insert threw or reported an error; being private,
            // it is reached only from saveVote.
            long result = -1;
            try {
                result = db.insert(tableName, null, values);
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
            }
            return result;
        }
    }

    /**
     * 删除活动通知
     */
    public static int deleteVotes(SQLiteDatabase db, String relationImAct, String relationTeamId)
    {
        // Matches only owner and team id, so rows of every account type, vote id and agree value
        // for that team are removed. Returns the count, or -1 if delete threw.
        int result = -1;
        synchronized (LOCK) {
            try {
                String whereClause = relationImActColumn + "=? AND " + teamIdColumn + "=?";
                String[] whereArgs = new String[]{relationImAct, relationTeamId};
                result = db.delete(tableName, whereClause, whereArgs);
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
            }
        }
        return result;
    }

}
