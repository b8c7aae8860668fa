/*
 * Keeps, per account type and owning im_act, the users that owner has hidden, one user_hidden row
 * each, and reads them back joined with user_detail for nick and small avatar. addHiddenUser and
 * replaceHiddenUsers write under the LOCK inherited from Lock; as an interface field it is static,
 * so RelationDao and VoteNotifyDao lock the same object. Only replaceHiddenUsers also refreshes
 * user_detail. Each direct call on db sits in a try block that logs the exception and falls back
 * to -1, null or an empty list.
 */
package com.miritor.passionet.social.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.model.BeBlacklistModel;
import com.miritor.passionet.social.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 隐身黑名单DAO
 */
public class BlacklistDao implements Lock {
    /**
     * A row links the hider (uh_relation_im_act) to the hidden user (uh_im_act) under one account
     * type; lookups here use act type and owner, plus uh_im_act for single rows, and never uh_id.
     */
    static final String tableName = "user_hidden";
    static final String idColumn = "uh_id";
    static final String actTypeColumn = "uh_act_type";
    static final String relationImActColumn = "uh_relation_im_act";
    static final String imActColumn = "uh_im_act";

    private static long insertHiddenUser(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull BeBlacklistModel hiddenUser) {
        ContentValues values = new ContentValues();
        // Every call makes a new random UUID, so nothing in this method stops a second row for the
        // same pair; its callers look at stored rows first.
        values.put(idColumn, UUID.randomUUID().toString());
        values.put(actTypeColumn, actType);
        values.put(relationImActColumn, relationImAct);
        values.put(imActColumn, hiddenUser.im_act);
        // Stays -1 when insert throws, and SQLiteDatabase.insert also returns -1 on error. No lock
        // is taken here; both callers already hold LOCK.
        long result = -1;
        try {
            result = db.insert(tableName, null, values);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        return result;
    }

    public static int deleteHiddenUser(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull String imAct) {
        // Counts every row with these three keys that was removed, or -1 if delete threw. No lock
        // here; replaceHiddenUsers calls it while holding LOCK.
        int result = -1;
        try {
            String whereClause = actTypeColumn + "=? AND " + relationImActColumn + "=? AND " + imActColumn + "=?";
            String[] whereArgs = new String[]{String.valueOf(actType), relationImAct, imAct};
            result = db.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        return result;
    }

    public static List<BeBlacklistModel> queryHiddenUsers(SQLiteDatabase db, int actType, @NonNull String relationImAct) {
        List<BeBlacklistModel> hiddenUsers = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The inner join leaves out hidden users with no user_detail row for the same account
            // type, and each model is filled from the ud_ columns. A failed query leaves cursor
            // null, so an empty result can also mean the read failed.
            String sql = "SELECT * FROM " + tableName + " INNER JOIN user_detail"
                    + " ON " + actTypeColumn + "=ud_act_type AND " + imActColumn + "=ud_im_act"
                    + " WHERE " + actTypeColumn + "=? AND " + relationImActColumn + "=?";
            String[] selectionArgs = new String[]{String.valueOf(actType), relationImAct};
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BeBlacklistModel hiddenUser = new BeBlacklistModel();
                hiddenUser.im_act = cursor.getString(cursor.getColumnIndex("ud_im_act"));
                hiddenUser.nick = cursor.getString(cursor.getColumnIndex("ud_nick"));
                hiddenUser.avator_s = cursor.getString(cursor.getColumnIndex("ud_avatar_s"));
                hiddenUsers.add(hiddenUser);
            }
            cursor.close();
        }
        return hiddenUsers;
    }

    public static BeBlacklistModel queryHiddenUser(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull String imAct) {
        BeBlacklistModel hiddenUser = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + tableName + " INNER JOIN user_detail"
                    + " ON " + actTypeColumn + "=ud_act_type AND " + imActColumn + "=ud_im_act"
                    + " WHERE " + actTypeColumn + "=? AND " + relationImActColumn + "=?" + " AND " + imActColumn + "=?";
            String[] selectionArgs = new String[]{String.valueOf(actType), relationImAct, imAct};
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            // Only the first joined row is used; null is returned when none matches or the query
            // threw.
            if (cursor.moveToFirst()) {
                hiddenUser = new BeBlacklistModel();
                hiddenUser.im_act = cursor.getString(cursor.getColumnIndex("ud_im_act"));
                hiddenUser.nick = cursor.getString(cursor.getColumnIndex("ud_nick"));
                hiddenUser.avator_s = cursor.getString(cursor.getColumnIndex("ud_avatar_s"));
            }
            cursor.close();
        }
        return hiddenUser;
    }

    public static void replaceHiddenUsers(SQLiteDatabase db, int actType, @NonNull String relationImAct, List<BeBlacklistModel> newUsers) {
        synchronized (LOCK) {
            // A null or empty newUsers leaves insert null, so the loop is skipped and every stored
            // user of this owner is deleted below.
            List<BeBlacklistModel> insert = null;
            if (newUsers != null && !newUsers.isEmpty()) {
                insert = new ArrayList<>(newUsers);
            }
            List<String> imActs = null;
            Cursor cursor = null;
            try {
                String selection = actTypeColumn + "=? AND " + relationImActColumn + "=?";
                String[] selectionArgs = new String[]{String.valueOf(actType), relationImAct};
                cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
            }
            if (cursor != null) {
                // imActs exists only when the read succeeded; a failed query leaves it null, and
                // then nothing is inserted, refreshed or deleted.
                imActs = new ArrayList<>();
                while (cursor.moveToNext()) {
                    imActs.add(cursor.getString(cursor.getColumnIndex(imActColumn)));
                }
                cursor.close();
            }
            boolean replace = false;
            // The reconcile runs whenever the stored rows could be read. With an empty table for
            // this owner, every user from newUsers is inserted and written to user_detail.
            if (imActs != null) {
                if (insert != null) {
                    for (BeBlacklistModel insertHiddenUser : insert) {
                        if (imActs != null) {
                            // remove returns true and drops one entry when the user is already
                            // stored, so that user is neither inserted nor deleted later. A
                            // repeated im_act in newUsers finds nothing left to remove and is
                            // inserted as another row.
                            replace = imActs.remove(insertHiddenUser.im_act);
                        }
                        UserInfoModel userInfoModel = new UserInfoModel();
                        userInfoModel.im_act = insertHiddenUser.im_act;
                        userInfoModel.nick = insertHiddenUser.nick;
                        userInfoModel.avator_s = insertHiddenUser.avator_s;
                        // Nick and small avatar are written to user_detail for every given user,
                        // whether or not it was hidden before; insertUserDetail runs only when the
                        // update changed no row.
                        int row = UserDetailTable.updateUserDetail(db, actType, userInfoModel, "ud_nick", "ud_avatar_s");
                        if (row == 0) {
                            UserDetailTable.insertUserDetail(db, actType, userInfoModel);
                        }
                        if (!replace) {
                            insertHiddenUser(db, actType, relationImAct, insertHiddenUser);
                        }
                        replace = false;
                    }
                }
                if (imActs != null) {
                    // The entries left are stored but absent from newUsers. Example: stored [a, b]
                    // and newUsers [b, c] keeps b, inserts c and deletes a.
                    for (String deleteImActs : imActs) {
                        deleteHiddenUser(db, actType, relationImAct, deleteImActs);
                    }
                }
            }
        }
    }

    public static void addHiddenUser(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull BeBlacklistModel hiddenUser) {
        synchronized (LOCK) {
            // Presence is checked through queryHiddenUser's join, so a hidden row counts only when
            // user_detail also holds that user; this method writes no user_detail row.
            BeBlacklistModel hiddenUser1 = queryHiddenUser(db, actType, relationImAct, hiddenUser.im_act);
            if (hiddenUser1 == null) {
                insertHiddenUser(db, actType, relationImAct, hiddenUser);
            }
        }
    }
}
