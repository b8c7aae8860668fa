/*
 * Keeps team notices in team_notice, keyed by account type, the related account
 * (n_relation_im_act) and team id, and maps them to and from NotificationModel. saveNotice
 * overwrites the matching rows with the model's fields and a fresh update_time, and calls
 * insertNotice only when nothing matched. getNotice returns the most recently updated match.
 * Writes hold the LOCK inherited from Lock; insertNotice takes it again while saveNotice already
 * holds it, which Java's reentrant monitors allow.
 */
package com.miritor.passionet.social.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.model.NotificationModel;

import java.util.UUID;

public class TeamNoticeTable implements Lock {
    /**
     * Column names. getNotice also writes some of them literally in its SQL, so a rename must
     * change both places. UPDATE_TIME and TEAM_NOTIFY_TYPE lack the n_ prefix that the others
     * carry.
     */
    static final String TABLE_NAME = "team_notice";

    static final String ID = "n_id";
    static final String ACT_TYPE = "n_act_type";
    static final String RELATION_IM_ACT = "n_relation_im_act";
    static final String TIME = "n_time";
    static final String CONTACT_ID = "n_contact_id";
    static final String TEAM_ID = "n_team_id";
    static final String SUB_TYPE = "n_subType";
    static final String UPDATE_TIME = "update_time";
    static final String VOTE_TITLE = "n_vote_title";
    static final String VOTE_IMURL = "n_vote_imurl";
    static final String CONTENT = "n_content";
    //team
    static final String TEAM_NOTIFY_TYPE = "team_notify_type";

    /**
     * Selects every matching row, newest update_time first, and maps only the first one, so when
     * several rows share the key the latest saved wins. Returns null when none match or the query
     * threw. The relation account and update_time are read by the query but not copied into the
     * model.
     */
    public static NotificationModel getNotice(SQLiteDatabase database, int actType, @NonNull String relationImAct, @NonNull String teamId) {
        Cursor cursor = null;
        NotificationModel taskModel = null;
        try {
            String sql = "SELECT * FROM team_notice WHERE n_act_type=? AND n_relation_im_act=? AND n_team_id=? ORDER BY update_time DESC";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(actType), relationImAct, teamId});
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                taskModel = new NotificationModel();
                taskModel.setNotificationId(cursor.getString(cursor.getColumnIndex(ID)));
                taskModel.setContactId(cursor.getString(cursor.getColumnIndex(CONTACT_ID)));
                taskModel.setTime(cursor.getLong(cursor.getColumnIndex(TIME)));
                taskModel.setActType(cursor.getInt(cursor.getColumnIndex(ACT_TYPE)));
                taskModel.setSubType(cursor.getInt(cursor.getColumnIndex(SUB_TYPE)));
                taskModel.setTid(cursor.getString(cursor.getColumnIndex(TEAM_ID)));

                taskModel.setVoteTitle(cursor.getString(cursor.getColumnIndex(VOTE_TITLE)));
                taskModel.setVoteImurl(cursor.getString(cursor.getColumnIndex(VOTE_IMURL)));
                taskModel.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));

                taskModel.setTeam_notify_type(cursor.getInt(cursor.getColumnIndex(TEAM_NOTIFY_TYPE)));
            }
            cursor.close();
        }
        return taskModel;
    }

    /**
     * Upserts by actType, relationImAct and the model's tid. The update leaves n_id alone, so an
     * existing notice keeps its id. update_time is set to the current wall-clock milliseconds here
     * and on insert, and getNotice sorts by it.
     */
    public static void saveNotice(SQLiteDatabase database, int actType, @NonNull String relationImAct, @NonNull NotificationModel model) {
        ContentValues values = new ContentValues();
        values.put(ACT_TYPE, actType);
        values.put(RELATION_IM_ACT, relationImAct);
        values.put(TIME, model.getTime());
        values.put(CONTACT_ID, model.getContactId());
        values.put(TEAM_ID, model.getTid());
        values.put(SUB_TYPE, model.getSubType());
        values.put(UPDATE_TIME, System.currentTimeMillis());
        values.put(VOTE_TITLE, model.getVoteTitle());
        values.put(VOTE_IMURL, model.getVoteImurl());
        values.put(CONTENT, model.getContent());
        values.put(TEAM_NOTIFY_TYPE, model.getTeam_notify_type());
        // The update and the conditional insert run under one lock, so two callers cannot both see
        // 0 rows and both insert.
        synchronized (LOCK) {
            int num = -1;
            try {
                num = database.update(TABLE_NAME, values, ACT_TYPE + "=? AND " + RELATION_IM_ACT + "=? AND " + TEAM_ID + "=?", new String[] {String.valueOf(actType), relationImAct, model.getTid()});
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
            }
            // Only a 0 count triggers the insert; a -1 from a thrown update inserts nothing.
            if (num == 0) {
                insertNotice(database, actType, relationImAct, model);
            }
        }
    }

    /**
     * Builds the same values plus a random UUID id. Returns the row id, or -1 on failure, with the
     * exception logged both through LogUtil and Log.
     */
    private static long insertNotice(SQLiteDatabase database, int actType, @NonNull String relationImAct, @NonNull NotificationModel model) {
        ContentValues values = new ContentValues();
        values.put(ID, UUID.randomUUID().toString());
        values.put(ACT_TYPE, actType);
        values.put(RELATION_IM_ACT, relationImAct);
        values.put(TIME, model.getTime());
        values.put(CONTACT_ID, model.getContactId());
        values.put(TEAM_ID, model.getTid());
        values.put(SUB_TYPE, model.getSubType());
        values.put(UPDATE_TIME, System.currentTimeMillis());
        values.put(VOTE_TITLE, model.getVoteTitle());
        values.put(VOTE_IMURL, model.getVoteImurl());
        values.put(CONTENT, model.getContent());
        values.put(TEAM_NOTIFY_TYPE, model.getTeam_notify_type());
        synchronized (LOCK) {
            long num = -1;
            try {
                num = database.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
                Log.d("TeamNoticeTableImpl","e=" + e.getMessage());
            }
            return num;
        }
    }

    /**
     * Matches on the related account and team only, so it deletes across every account type.
     * Returns the rows removed, or -1 if the call threw.
     */
    public static int deleteNotices(SQLiteDatabase database, String relationImAct, String teamId) {
        synchronized (LOCK) {
            int num = -1;
            try {
                num = database.delete(TABLE_NAME, RELATION_IM_ACT + "=? AND " + TEAM_ID + "=?", new String[] {relationImAct, teamId});
            }  catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
            }
            return num;
        }
    }
}
