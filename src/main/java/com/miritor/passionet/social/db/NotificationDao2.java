/*
 * Stores and reads notification rows in the SQLite "notification" table, scoped by an act type and
 * a relation account string that nearly every query, update and delete filters on. Writers flatten
 * a NotificationModel into ContentValues, including its optional content info in the n_app_*
 * columns, stamp update_time with the current clock, and run under the shared LOCK from Lock. The
 * read methods rebuild models from cursor rows, newest update first. save is the write entry
 * point: it updates rows matching the model's identity fields and falls back to the private insert
 * when none match. Database exceptions are caught and logged, then returned as -1, null or an
 * empty list.
 */
package com.miritor.passionet.social.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.model.NotificationModelContentInfo;
import com.miritor.passionet.commonsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 通知表
 */

public class NotificationDao2 implements Lock {

    /**
     * Values stored in n_act_type. Every lookup except deleteById matches on it, so a row written
     * with one value is invisible to reads made with another.
     */
    public static final int ACT_TYPE_FIRST = 0;
    public static final int ACT_TYPE_SECOND = 1;
    public static final int ACT_TYPE_THIRD = 2;
    /**
     * Package-private so SocialDatabaseHelper builds the table and its migrations from the same
     * names the queries here use. Renaming a value changes both, but databases already on disk
     * keep the old column name.
     */
    static final String TABLE_NAME = "notification";
    static final String COLUMN_ID = "n_id";
    static final String COLUMN_ACT_TYPE = "n_act_type";
    /**
     * Holds the relationImAct argument. Together with n_act_type, it is the scope every list,
     * latest and relation delete query filters by.
     */
    static final String COLUMN_RELATION_IM_ACT = "n_relation_im_act";

    static final String COLUMN_AGREE = "n_agree";
    static final String COLUMN_TIME = "n_time";
    static final String COLUMN_CONTACT_ID = "n_contact_id";
    static final String COLUMN_USER_NICK = "n_user_nick";
    static final String COLUMN_USER_SEX = "n_user_sex";
    static final String COLUMN_TEAM_ID = "n_team_id";
    static final String COLUMN_TEAM_NAME = "n_team_name";
    static final String COLUMN_ICON = "n_icon";
    static final String COLUMN_SUB_TYPE = "n_subType";
    static final String COLUMN_MSG_TYPE = "n_msg_type";
    static final String COLUMN_MSG = "n_msg";
    static final String COLUMN_EXT_DATA = "n_extData";
    /**
     * Rewritten with System.currentTimeMillis() on each insert, update and save, and used as the
     * sort key. n_time instead keeps the model's own time as given.
     */
    static final String COLUMN_UPDATE_TIME = "update_time";

    // 应用内容相关字段
    static final String COLUMN_APP_CLICK_LINK = "n_app_click_link";
    /**
     * These n_app_* columns are added to databases older than version 10 by
     * SocialDatabaseHelper.onUpgrade.
     */
    static final String COLUMN_APP_ANDROID_LINK = "n_app_android_link";
    static final String COLUMN_APP_ICON = "n_app_icon";
    static final String COLUMN_APP_TITLE = "n_app_title";
    static final String COLUMN_APP_CONTENT = "n_app_content";
    static final String COLUMN_APP_URL = "n_app_url";

    // 添加
    private static long insert(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull NotificationModel notificationModel) {
        // Only save calls this, and only after its update matched no row. It returns the new row
        // id, or -1 if db.insert fails or throws.
        ContentValues values = new ContentValues();
        // A fresh random key is made on every call, so inserting the same model twice gives two
        // rows. Avoiding duplicates depends on save trying an update first.
        values.put(COLUMN_ID, UUID.randomUUID().toString());

        values.put(COLUMN_ACT_TYPE, actType);
        values.put(COLUMN_RELATION_IM_ACT, relationImAct);

        values.put(COLUMN_AGREE, notificationModel.getIsAgree());
        values.put(COLUMN_TIME, notificationModel.getTime());
        values.put(COLUMN_CONTACT_ID, notificationModel.getContactId());
        values.put(COLUMN_USER_NICK, notificationModel.getNick());
        values.put(COLUMN_USER_SEX, notificationModel.getSex());
        values.put(COLUMN_TEAM_ID, notificationModel.getTid());
        values.put(COLUMN_TEAM_NAME, notificationModel.getTname());
        values.put(COLUMN_ICON, notificationModel.getIcon());
        values.put(COLUMN_SUB_TYPE, notificationModel.getSubType());
        values.put(COLUMN_MSG_TYPE, notificationModel.getMsgType());
        values.put(COLUMN_MSG, notificationModel.getMsg());
        values.put(COLUMN_EXT_DATA, notificationModel.getExtData());
        values.put(COLUMN_UPDATE_TIME, System.currentTimeMillis());

        // 应用内容相关字段
        NotificationModelContentInfo contentInfo = notificationModel.getContentInfo();
        // When contentInfo is null, the four app columns are left out of values, so the new row
        // holds NULL there because the schema gives them no default.
        if (contentInfo != null) {
            values.put(COLUMN_APP_ICON, contentInfo.getIcon());
            values.put(COLUMN_APP_TITLE, contentInfo.getTitle());
            values.put(COLUMN_APP_CONTENT, contentInfo.getContent());
            values.put(COLUMN_APP_URL, contentInfo.getUrl());
        }
        // The two link columns come from the model itself, not from contentInfo, so they are
        // written even when contentInfo is null.
        values.put(COLUMN_APP_CLICK_LINK, notificationModel.getClickLink());
        values.put(COLUMN_APP_ANDROID_LINK, notificationModel.getAndroidLink());

        // LOCK comes from the Lock interface. The write methods here synchronize on it, so their
        // statements do not interleave with each other.
        synchronized (LOCK) {
            long rowId;
            try {
                rowId = db.insert(TABLE_NAME, null, values);
            } catch (Exception ex) {
                LogUtil.logWarn(ex.getMessage());
                rowId = -1;
            }
            return rowId;
        }
    }

    // 删除
    public static int deleteById(SQLiteDatabase db, int actType, @NonNull String relationImAct, String id) {
        // Deletes by primary key only. The result is 0 or 1 because n_id is unique, or -1 if the
        // delete throws.
        synchronized (LOCK) {
            int recordCount;
            try {
                recordCount = db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{id});
            } catch (Exception ex) {
                LogUtil.logWarn(ex.getMessage());
                recordCount = -1;
            }
            return recordCount;
        }
    }

    // 删除
    public static int deleteByRelation(SQLiteDatabase db, int actType, @NonNull String relationImAct) {
        synchronized (LOCK) {
            int recordCount;
            try {
                // actType is bound as text. The INTEGER affinity of n_act_type turns '1' back into
                // 1 for the comparison, so the match still works.
                recordCount = db.delete(TABLE_NAME, COLUMN_ACT_TYPE + "=? AND " + COLUMN_RELATION_IM_ACT + "=?", new String[]{String.valueOf(actType), relationImAct});
            } catch (Exception ex) {
                LogUtil.logWarn(ex.getMessage());
                recordCount = -1;
            }
            return recordCount;
        }
    }

    // 更新
    public static int updateAgree(SQLiteDatabase db, int actType, @NonNull String relationImAct, String notificationId, int agree) {
        // Changes only n_agree and update_time. The row therefore moves to the front of
        // listByRelation and findLatest. The result is 0 when the id does not belong to this act
        // type and relation, or -1 on an exception.
        ContentValues values = new ContentValues();

        values.put(COLUMN_AGREE, agree);
        values.put(COLUMN_UPDATE_TIME, System.currentTimeMillis());

        synchronized (LOCK) {
            int recordCount;
            try {
                recordCount = db.update(TABLE_NAME, values, COLUMN_ACT_TYPE + "=? AND " + COLUMN_RELATION_IM_ACT + "=? AND " + COLUMN_ID + "=?", new String[]{String.valueOf(actType), relationImAct, notificationId});
            } catch (Exception ex) {
                LogUtil.logWarn(ex.getMessage());
                recordCount = -1;
            }
            return recordCount;
        }
    }

    // 查询
    public static List<NotificationModel> listByRelation(SQLiteDatabase db, int actType, @NonNull String relationImAct) {
        // The result is never null. It is empty when nothing matches or the query throws.
        List<NotificationModel> notificationModels = new ArrayList<>();

        // Rows come back newest first by update_time, so rows just saved or updated lead the list.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACT_TYPE + "=? AND " + COLUMN_RELATION_IM_ACT + "=? ORDER BY " + COLUMN_UPDATE_TIME + " DESC";
        Cursor cursor;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(actType), relationImAct});
        } catch (Exception ex) {
            LogUtil.logWarn(ex.getMessage());
            cursor = null;
        }
        // cursor is null only when rawQuery threw. Otherwise it is closed after every row has been
        // read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                NotificationModel notificationModel = new NotificationModel();
                notificationModel.setNotificationId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                notificationModel.setIsAgree(cursor.getInt(cursor.getColumnIndex(COLUMN_AGREE)));
                notificationModel.setContactId(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID)));
                notificationModel.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_TIME)));
                notificationModel.setActType(cursor.getInt(cursor.getColumnIndex(COLUMN_ACT_TYPE)));
                notificationModel.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NICK)));
                notificationModel.setIcon(cursor.getString(cursor.getColumnIndex(COLUMN_ICON)));
                notificationModel.setSex(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_SEX)));
                notificationModel.setMsg(cursor.getString(cursor.getColumnIndex(COLUMN_MSG)));
                notificationModel.setExtData(cursor.getString(cursor.getColumnIndex(COLUMN_EXT_DATA)));
                notificationModel.setMsgType(cursor.getInt(cursor.getColumnIndex(COLUMN_MSG_TYPE)));
                notificationModel.setSubType(cursor.getInt(cursor.getColumnIndex(COLUMN_SUB_TYPE)));
                notificationModel.setTid(cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_ID)));
                notificationModel.setTname(cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_NAME)));

                // 应用内容相关字段
                notificationModel.setClickLink(cursor.getString(cursor.getColumnIndex(COLUMN_APP_CLICK_LINK)));
                notificationModel.setAndroidLink(cursor.getString(cursor.getColumnIndex(COLUMN_APP_ANDROID_LINK)));

                // A content-info object is attached to every row, even when all the n_app_*
                // columns are NULL. Callers therefore get a non-null content info whose fields may
                // be null.
                NotificationModelContentInfo contentInfo = new NotificationModelContentInfo();
                contentInfo.setIcon(cursor.getString(cursor.getColumnIndex(COLUMN_APP_ICON)));
                contentInfo.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_APP_TITLE)));
                contentInfo.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_APP_CONTENT)));
                contentInfo.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_APP_URL)));
                notificationModel.setContentInfo(contentInfo);

                notificationModels.add(notificationModel);
            }
            cursor.close();
        }

        return notificationModels;
    }

    // 查询最新的一条通知
    public static NotificationModel findLatest(SQLiteDatabase db, int actType, @NonNull String relationImAct) {

        // Stays null when no row matches or the query throws.
        NotificationModel notificationModel = null;
        // LIMIT 0,1 means offset 0 and count 1, so only the most recently updated row in the scope
        // is read.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACT_TYPE + "=? AND " + COLUMN_RELATION_IM_ACT + "=? " +
                "ORDER BY " + COLUMN_UPDATE_TIME + " DESC LIMIT 0,1";
        Cursor cursor;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(actType), relationImAct});
        } catch (Exception ex) {
            LogUtil.logWarn(ex.getMessage());
            cursor = null;
        }
        if (cursor != null) {
            // moveToFirst is false on an empty result. The model then stays null, but the cursor
            // is still closed.
            if (cursor.moveToFirst()) {
                notificationModel = new NotificationModel();
                notificationModel.setNotificationId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                notificationModel.setIsAgree(cursor.getInt(cursor.getColumnIndex(COLUMN_AGREE)));
                notificationModel.setContactId(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID)));
                notificationModel.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_TIME)));
                notificationModel.setActType(cursor.getInt(cursor.getColumnIndex(COLUMN_ACT_TYPE)));
                notificationModel.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NICK)));
                notificationModel.setIcon(cursor.getString(cursor.getColumnIndex(COLUMN_ICON)));
                notificationModel.setSex(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_SEX)));
                notificationModel.setMsg(cursor.getString(cursor.getColumnIndex(COLUMN_MSG)));
                notificationModel.setExtData(cursor.getString(cursor.getColumnIndex(COLUMN_EXT_DATA)));
                notificationModel.setMsgType(cursor.getInt(cursor.getColumnIndex(COLUMN_MSG_TYPE)));
                notificationModel.setSubType(cursor.getInt(cursor.getColumnIndex(COLUMN_SUB_TYPE)));
                notificationModel.setTid(cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_ID)));
                notificationModel.setTname(cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_NAME)));

                // 应用内容相关字段
                notificationModel.setClickLink(cursor.getString(cursor.getColumnIndex(COLUMN_APP_CLICK_LINK)));
                notificationModel.setAndroidLink(cursor.getString(cursor.getColumnIndex(COLUMN_APP_ANDROID_LINK)));

                NotificationModelContentInfo contentInfo = new NotificationModelContentInfo();
                contentInfo.setIcon(cursor.getString(cursor.getColumnIndex(COLUMN_APP_ICON)));
                contentInfo.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_APP_TITLE)));
                contentInfo.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_APP_CONTENT)));
                contentInfo.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_APP_URL)));
                notificationModel.setContentInfo(contentInfo);
            }
            cursor.close();
        }

        return notificationModel;
    }

    // 更新，无匹配记录时添加
    public static void save(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull NotificationModel notificationModel) {
        // Unlike insert, values here carries no n_id. An update therefore keeps the existing keys,
        // and every row matching the five-part condition below is overwritten.
        ContentValues values = new ContentValues();

        values.put(COLUMN_ACT_TYPE, actType);
        values.put(COLUMN_RELATION_IM_ACT, relationImAct);

        values.put(COLUMN_AGREE, notificationModel.getIsAgree());
        values.put(COLUMN_TIME, notificationModel.getTime());
        values.put(COLUMN_CONTACT_ID, notificationModel.getContactId());
        values.put(COLUMN_USER_NICK, notificationModel.getNick());
        values.put(COLUMN_USER_SEX, notificationModel.getSex());
        values.put(COLUMN_TEAM_ID, notificationModel.getTid());
        values.put(COLUMN_TEAM_NAME, notificationModel.getTname());
        values.put(COLUMN_ICON, notificationModel.getIcon());
        values.put(COLUMN_SUB_TYPE, notificationModel.getSubType());
        values.put(COLUMN_MSG_TYPE, notificationModel.getMsgType());
        values.put(COLUMN_MSG, notificationModel.getMsg());
        values.put(COLUMN_EXT_DATA, notificationModel.getExtData());
        values.put(COLUMN_UPDATE_TIME, System.currentTimeMillis());

        // 应用内容相关字段
        NotificationModelContentInfo contentInfo = notificationModel.getContentInfo();
        // With contentInfo null, the app columns are not in values. An update then leaves the
        // stored app fields unchanged rather than clearing them.
        if (contentInfo != null) {
            values.put(COLUMN_APP_ICON, contentInfo.getIcon());
            values.put(COLUMN_APP_TITLE, contentInfo.getTitle());
            values.put(COLUMN_APP_CONTENT, contentInfo.getContent());
            values.put(COLUMN_APP_URL, contentInfo.getUrl());
        }
        values.put(COLUMN_APP_CLICK_LINK, notificationModel.getClickLink());
        values.put(COLUMN_APP_ANDROID_LINK, notificationModel.getAndroidLink());

        // The update and the fallback insert sit in one synchronized block, so two save calls with
        // the same key cannot both see 0 and both insert. insert locks LOCK again; that is allowed
        // because Java monitors are reentrant.
        synchronized (LOCK) {
            int recordCount;
            try {
                String contactId = notificationModel.getContactId();
                String tid = notificationModel.getTid();
                List<String> whereArgs = new ArrayList<>();
                whereArgs.add(String.valueOf(actType));
                whereArgs.add(relationImAct);
                // The agree value is part of the match. If a row was stored with agree 0 and the
                // model now carries 1, the update finds nothing and a second row is inserted
                // instead of changing the first.
                whereArgs.add(String.valueOf(notificationModel.getIsAgree()));
                // Arguments are added only for non-null ids, because an IS NULL clause has no
                // placeholder. Their order must follow the ?s: act type, relation, agree, contact,
                // team.
                if (contactId != null) {
                    whereArgs.add(contactId);
                }
                if (tid != null) {
                    whereArgs.add(tid);
                }
                // Example: contactId "c1" and tid null give "...n_contact_id=? AND n_team_id IS
                // NULL" with the args [actType, relation, agree, "c1"].
                recordCount = db.update(TABLE_NAME, values, COLUMN_ACT_TYPE + "=? AND " + COLUMN_RELATION_IM_ACT + "=? AND " + COLUMN_AGREE + "=? AND " + COLUMN_CONTACT_ID + (contactId == null ? " IS NULL" : "=?") + " AND " + COLUMN_TEAM_ID + (tid == null ? " IS NULL" : "=?"), whereArgs.toArray(new String[0]));
            } catch (Exception ex) {
                LogUtil.logWarn(ex.getMessage());
                recordCount = -1;
            }
            // Only a count of exactly 0 triggers the insert. A -1 from an exception inserts
            // nothing, and the insert's own result is discarded.
            if (recordCount == 0) {
                insert(db, actType, relationImAct, notificationModel);
            }
        }
    }

}
