/*
 * Keeps notification records in the SQLite table notify_post, each row tied to the account id read
 * from LoginPrefs under "imAccId" at write time. Callers write through upsert, which uses queryOne
 * to find an existing row with the same n_pstorcmt_id and sub type, merges nicknames and updates
 * that row, falling back to the private insert when nothing matched. queryPage reads a given
 * account's rows in pages, newest update first, and the two delete methods remove rows by id or
 * post id plus sub type. Writes and deletes synchronize on the LOCK object from Lock, shared with
 * ChatBgDao, while the queries run without it.
 */
package com.miritor.passionet.social.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.model.NotificationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 消息
 */

public class NotificationDao implements Lock {

    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;

    /**
     * Used verbatim in SQL and ContentValues keys; several queries also spell notify_post and
     * column names as literals, so a rename must change those strings too.
     */
    static final String TABLE_NAME = "notify_post";

    static final String COL_ID = "n_id";
    static final String COL_ACT_TYPE = "n_act_type";
    /**
     * Holds the account id at write time; queryPage, queryOne and upsert's update filter on it,
     * the delete methods do not.
     */
    static final String COL_RELATION_IM_ACT = "n_relation_im_act";
    static final String COL_AGREE = "n_agree";
    static final String COL_TIME = "n_time";
    static final String COL_CONTACT_ID = "n_contact_id";
    static final String COL_USER_NICK = "n_user_nick";
    static final String COL_USER_SEX = "n_user_sex";
    static final String COL_TEAM_ID = "n_team_id";
    static final String COL_TEAM_NAME = "n_team_name";
    static final String COL_ICON = "n_icon";
    /**
     * Matched in where clauses as a string argument; queryOne and upsert build it with "" +
     * getSubType().
     */
    static final String COL_SUB_TYPE = "n_subType";
    static final String COL_MSG_TYPE = "n_msg_type";
    static final String COL_MSG = "n_msg";
    static final String COL_EXT_DATA = "n_extData";
    /**
     * Set to System.currentTimeMillis() on every insert and upsert, and used to order queryPage
     * newest first.
     */
    static final String COL_UPDATE_TIME = "update_time";

    static final String COL_POST_TYPE = "n_post_type";
    static final String COL_POST_ID = "n_post_id";
    /**
     * Together with sub type and account, identifies the row that queryOne finds and upsert
     * updates.
     */
    static final String COL_PST_OR_CMT_ID = "n_pstorcmt_id";
    static final String COL_POST_CONTENT = "n_post_content";
    static final String COL_POST_PIC = "n_post_pic";
    static final String COL_PRAISE_COUNT = "n_praise_count";
    static final String COL_COMMENT_COUNT = "n_comment_count";
    static final String COL_FOLLOW_COUNT = "n_follow_count";
    static final String COL_POST_LINK = "n_post_link";



    /**
     * 添加数据
     *
     * @return 返回值为-1则该条数据插入失败 反之插入成功.
     */
    private static long insert(SQLiteDatabase db, @NonNull NotificationModel notificationModel) {
        // The cast assumes LoginPrefs holds a String under "imAccId"; any other stored type throws
        // ClassCastException here.
        String imAccid = (String) LoginPrefs.getValue("imAccId", "");
        ContentValues values = new ContentValues();
        // Each row gets a new UUID id; the delete-by-id method needs the id read back through
        // queryPage or queryOne.
        values.put(COL_ID, UUID.randomUUID().toString());
        values.put(COL_ACT_TYPE, notificationModel.getActType());
        values.put(COL_RELATION_IM_ACT, imAccid);
        values.put(COL_AGREE, notificationModel.getIsAgree());
        values.put(COL_TIME, notificationModel.getTime());
        values.put(COL_CONTACT_ID, notificationModel.getContactId());
        values.put(COL_USER_NICK, notificationModel.getNick());
        values.put(COL_USER_SEX, notificationModel.getSex());
        values.put(COL_TEAM_ID, notificationModel.getTid());
        values.put(COL_TEAM_NAME, notificationModel.getTname());
        values.put(COL_ICON, notificationModel.getIcon());
        values.put(COL_SUB_TYPE, notificationModel.getSubType());
        values.put(COL_MSG_TYPE, notificationModel.getMsgType());
        values.put(COL_MSG, notificationModel.getMsg());
        values.put(COL_EXT_DATA, notificationModel.getExtData());
        // Stamping the write time here puts the new row first in queryPage.
        values.put(COL_UPDATE_TIME, System.currentTimeMillis());

        values.put(COL_POST_TYPE, notificationModel.getPostType());
        values.put(COL_POST_ID, notificationModel.getPostId());
        values.put(COL_PST_OR_CMT_ID, notificationModel.getPstOrCmtId());
        values.put(COL_POST_CONTENT, notificationModel.getPostContent());
        values.put(COL_POST_PIC, notificationModel.getPostPic());
        values.put(COL_PRAISE_COUNT, notificationModel.getPraiseCount());
        values.put(COL_COMMENT_COUNT, notificationModel.getCommentCount());
        values.put(COL_FOLLOW_COUNT, notificationModel.getFollowCount());

        LogUtil.logDebug("NotificationCircle", "插入数据");
        // -1 means SQLite rejected the row or an exception was logged. upsert calls this while
        // already holding LOCK, which works because Java monitors are re-entrant for the owning
        // thread.
        synchronized (LOCK) {
            try {
                return db.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
                return -1;
            }
        }
    }

    /**
     * 根据id删除数据
     *
     * @param id id
     */
    public static int deleteByIdAndSubType(SQLiteDatabase db, String id, String subType) {
        // Returns how many rows were removed, 0 if none matched, or -1 after a logged exception;
        // the filter does not include the account column.
        synchronized (LOCK) {
            try {
                return db.delete(TABLE_NAME, "n_id=? AND n_subType=?", new String[]{id, subType});
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
                return -1;
            }
        }
    }

    /**
     * 根据id删除数据
     *
     * @param id id
     */
    public static int deleteByPostIdAndSubType(SQLiteDatabase db, String id, String subType) {
        // Same as deleteByIdAndSubType but on the post id column, so one call can remove several
        // rows: two rows with post id "p1" and sub type "2" give a return of 2.
        synchronized (LOCK) {
            try {
                return db.delete(TABLE_NAME, "n_post_id=? AND n_subType=?", new String[]{id, subType});
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
                return -1;
            }
        }
    }


    /**
     * 按页查询
     *
     * @param offset 偏移
     */
    public static List<NotificationModel> queryPage(SQLiteDatabase db, int offset, int count, String imAccid) {
        // SQLite reads LIMIT a,b as skip a rows, then take at most b, so offset 20 and count 10
        // return rows 21 to 30, fewer near the end and none past it. Only the int values are
        // concatenated into the SQL; the account id is bound as a parameter. A failed query yields
        // an empty list.
        List<NotificationModel> notificationModelList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM notify_post WHERE n_relation_im_act=? ORDER BY update_time DESC LIMIT " + offset + "," + count, new String[]{imAccid});
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                NotificationModel notificationModel = new NotificationModel();
                // Copies back every column except the account and update_time, so each model
                // carries its row id.
                notificationModel.setNotificationId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                notificationModel.setIsAgree(cursor.getInt(cursor.getColumnIndex(COL_AGREE)));
                notificationModel.setContactId(cursor.getString(cursor.getColumnIndex(COL_CONTACT_ID)));
                notificationModel.setTime(cursor.getLong(cursor.getColumnIndex(COL_TIME)));
                notificationModel.setActType(cursor.getInt(cursor.getColumnIndex(COL_ACT_TYPE)));
                notificationModel.setNick(cursor.getString(cursor.getColumnIndex(COL_USER_NICK)));
                notificationModel.setIcon(cursor.getString(cursor.getColumnIndex(COL_ICON)));
                notificationModel.setSex(cursor.getInt(cursor.getColumnIndex(COL_USER_SEX)));
                notificationModel.setMsg(cursor.getString(cursor.getColumnIndex(COL_MSG)));
                notificationModel.setExtData(cursor.getString(cursor.getColumnIndex(COL_EXT_DATA)));
                notificationModel.setMsgType(cursor.getInt(cursor.getColumnIndex(COL_MSG_TYPE)));
                notificationModel.setSubType(cursor.getInt(cursor.getColumnIndex(COL_SUB_TYPE)));
                notificationModel.setTid(cursor.getString(cursor.getColumnIndex(COL_TEAM_ID)));
                notificationModel.setTname(cursor.getString(cursor.getColumnIndex(COL_TEAM_NAME)));

                notificationModel.setPostType(cursor.getString(cursor.getColumnIndex(COL_POST_TYPE)));
                notificationModel.setPostId(cursor.getString(cursor.getColumnIndex(COL_POST_ID)));
                notificationModel.setPstOrCmtId(cursor.getString(cursor.getColumnIndex(COL_PST_OR_CMT_ID)));
                notificationModel.setPostContent(cursor.getString(cursor.getColumnIndex(COL_POST_CONTENT)));
                notificationModel.setPostPic(cursor.getString(cursor.getColumnIndex(COL_POST_PIC)));
                notificationModel.setPraiseCount(cursor.getString(cursor.getColumnIndex(COL_PRAISE_COUNT)));
                notificationModel.setCommentCount(cursor.getString(cursor.getColumnIndex(COL_COMMENT_COUNT)));
                notificationModel.setFollowCount(cursor.getString(cursor.getColumnIndex(COL_FOLLOW_COUNT)));
                notificationModelList.add(notificationModel);
            }
            cursor.close();
        }
        return notificationModelList;
    }

    /**
     * Returns the first row for the logged-in account matching n_pstorcmt_id, given here as
     * postId, and sub type, or null when none matches or the query throws; upsert uses this to
     * decide whether to merge nicknames.
     */
    public static NotificationModel queryOne(SQLiteDatabase db, String postId, String subType) {
        NotificationModel notificationModel = null;
        // Read on each call instead of taken as a parameter, unlike queryPage.
        String imAccid = (String) LoginPrefs.getValue("imAccId", "");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM notify_post WHERE n_relation_im_act=? AND n_pstorcmt_id=? AND n_subType =? ", new String[]{imAccid, postId, subType});
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                notificationModel = new NotificationModel();
                notificationModel.setNotificationId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                notificationModel.setIsAgree(cursor.getInt(cursor.getColumnIndex(COL_AGREE)));
                notificationModel.setContactId(cursor.getString(cursor.getColumnIndex(COL_CONTACT_ID)));
                notificationModel.setTime(cursor.getLong(cursor.getColumnIndex(COL_TIME)));
                notificationModel.setActType(cursor.getInt(cursor.getColumnIndex(COL_ACT_TYPE)));
                notificationModel.setNick(cursor.getString(cursor.getColumnIndex(COL_USER_NICK)));
                notificationModel.setIcon(cursor.getString(cursor.getColumnIndex(COL_ICON)));
                notificationModel.setSex(cursor.getInt(cursor.getColumnIndex(COL_USER_SEX)));
                notificationModel.setMsg(cursor.getString(cursor.getColumnIndex(COL_MSG)));
                notificationModel.setExtData(cursor.getString(cursor.getColumnIndex(COL_EXT_DATA)));
                notificationModel.setMsgType(cursor.getInt(cursor.getColumnIndex(COL_MSG_TYPE)));
                notificationModel.setSubType(cursor.getInt(cursor.getColumnIndex(COL_SUB_TYPE)));
                notificationModel.setTid(cursor.getString(cursor.getColumnIndex(COL_TEAM_ID)));
                notificationModel.setTname(cursor.getString(cursor.getColumnIndex(COL_TEAM_NAME)));

                notificationModel.setPostType(cursor.getString(cursor.getColumnIndex(COL_POST_TYPE)));
                notificationModel.setPostId(cursor.getString(cursor.getColumnIndex(COL_POST_ID)));
                notificationModel.setPstOrCmtId(cursor.getString(cursor.getColumnIndex(COL_PST_OR_CMT_ID)));
                notificationModel.setPostContent(cursor.getString(cursor.getColumnIndex(COL_POST_CONTENT)));
                notificationModel.setPostPic(cursor.getString(cursor.getColumnIndex(COL_POST_PIC)));
                notificationModel.setPraiseCount(cursor.getString(cursor.getColumnIndex(COL_PRAISE_COUNT)));
                notificationModel.setCommentCount(cursor.getString(cursor.getColumnIndex(COL_COMMENT_COUNT)));
                notificationModel.setFollowCount(cursor.getString(cursor.getColumnIndex(COL_FOLLOW_COUNT)));
            }
            cursor.close();
        }
        return notificationModel;
    }

    /**
     * Keeps one row per account, n_pstorcmt_id and sub type: a match is updated in place and keeps
     * its id, otherwise a new row is inserted. When a row exists, the caller's model is changed,
     * as its nickname is replaced by the merged list.
     */
    public static void upsert(SQLiteDatabase db, NotificationModel notificationModel) {
        int count = 0;
        NotificationModel oldNotificationModel = queryOne(db, notificationModel.getPstOrCmtId(), notificationModel.getSubType() + "");
        String nick = "";
        // The new nickname goes in front: stored "A" with incoming "B" gives "B,A", and a later
        // "C" gives "C,B,A"; a null on either side is joined as the text "null".
        if (oldNotificationModel != null) {
            nick = oldNotificationModel.getNick();
            nick = notificationModel.getNick() + "," + nick;
            notificationModel.setNick(nick);
        }

        String imAccid = (String) LoginPrefs.getValue("imAccId", "");
        // COL_ID is left out so an update keeps the existing id; insert supplies one when nothing
        // matched.
        ContentValues values = new ContentValues();
        values.put(COL_ACT_TYPE, notificationModel.getActType());
        values.put(COL_RELATION_IM_ACT, imAccid);
        values.put(COL_AGREE, notificationModel.getIsAgree());
        values.put(COL_TIME, notificationModel.getTime());
        values.put(COL_CONTACT_ID, notificationModel.getContactId());
        values.put(COL_USER_NICK, notificationModel.getNick());
        values.put(COL_USER_SEX, notificationModel.getSex());
        values.put(COL_TEAM_ID, notificationModel.getTid());
        values.put(COL_TEAM_NAME, notificationModel.getTname());
        values.put(COL_ICON, notificationModel.getIcon());
        values.put(COL_SUB_TYPE, notificationModel.getSubType());
        values.put(COL_MSG_TYPE, notificationModel.getMsgType());
        values.put(COL_MSG, notificationModel.getMsg());
        values.put(COL_EXT_DATA, notificationModel.getExtData());
        values.put(COL_UPDATE_TIME, System.currentTimeMillis());

        values.put(COL_POST_TYPE, notificationModel.getPostType());
        values.put(COL_POST_ID, notificationModel.getPostId());
        values.put(COL_POST_CONTENT, notificationModel.getPostContent());
        values.put(COL_POST_PIC, notificationModel.getPostPic());
        values.put(COL_PST_OR_CMT_ID, notificationModel.getPstOrCmtId());
        values.put(COL_PRAISE_COUNT, notificationModel.getPraiseCount());
        values.put(COL_COMMENT_COUNT, notificationModel.getCommentCount());
        values.put(COL_FOLLOW_COUNT, notificationModel.getFollowCount());
        synchronized (LOCK) {
            try {
                // The post-or-comment id is matched against the post-or-comment id column here,
                // the same id queryOne used, so the two lookups agree.
                count = db.update(TABLE_NAME, values, "n_relation_im_act=? AND n_pstorcmt_id=? AND n_subType=?", new String[]{imAccid, notificationModel.getPstOrCmtId(), new String("" + notificationModel.getSubType())});
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
                // -1 keeps the insert below from running; only a successful update that matched 0
                // rows leads to insert.
                count = -1;
            }
            // Stays inside LOCK, so no other LOCK-guarded write runs between the zero-row update
            // and this insert; insert's row id or -1 is not returned to the caller.
            if (count == 0) insert(db, notificationModel);
        }
    }
}
