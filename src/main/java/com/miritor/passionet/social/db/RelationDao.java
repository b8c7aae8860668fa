/*
 * Stores, per account type and owning im_act, the users that owner is related to in
 * user_relationship, each row carrying a user type and a memo. Queries read type 0 rows as friends
 * and type 2 rows as blacklist, joined with user_detail for login account, nick and small avatar.
 * Single saves use saveRelation, an update-then-insert under the shared LOCK. replaceFriends and
 * replaceBlacklist feed replaceRelations, which upserts each given relation and its user_detail
 * row, then deletes stored rows of the same type that were not given. Direct db calls log
 * exceptions and fall back to -1 or an empty list.
 */
package com.miritor.passionet.social.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.ArrayMap;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.model.BlacklistModel;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.model.UserBaseInfo;
import com.miritor.passionet.social.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// db 关系 DAO
public class RelationDao implements Lock {
    /**
     * A row links the owner (ur_relation_im_act) to another user (ur_im_act) under an account
     * type; userTypeColumn and memoColumn are the only names updateRelation acts on.
     */
    static final String tableName = "user_relationship";
    static final String idColumn = "ur_id";
    static final String actTypeColumn = "ur_act_type";
    static final String relationImActColumn = "ur_relation_im_act";
    static final String imActColumn = "ur_im_act";
    public static final String userTypeColumn = "ur_user_type";
    public static final String memoColumn = "ur_memo";

    // 增加好友
    public static void addFriend(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull FriendInfoModel friend) {
        // Writes no user_detail row, so the friend appears in queryFriends only once user_detail
        // holds that im_act for the account type.
        saveRelation(db, actType, relationImAct, friend);
    }

    // 增加黑名单
    public static void addBlacklist(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull BlacklistModel blacklist) {
        saveRelation(db, actType, relationImAct, blacklist);
    }

    static void saveRelation(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull UserBaseInfo relation) {
        synchronized (LOCK) {
            // Update first and insert only when no row matched. A failed update returns -1, not 0,
            // so nothing is inserted. While LOCK is held, no other block synchronized on it can
            // run between the two steps.
            int result = updateRelation(db, actType, relationImAct, relation, null);
            if (result == 0) {
                insertRelation(db, actType, relationImAct, relation);
            }
        }
    }

    static long insertRelation(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull UserBaseInfo relation) {
        ContentValues values = new ContentValues();
        // Each row gets a new random UUID as its id, but every lookup in this class keys on act
        // type, owner and ur_im_act instead.
        values.put(idColumn, UUID.randomUUID().toString());
        values.put(actTypeColumn, actType);
        values.put(relationImActColumn, relationImAct);
        values.put(imActColumn, relation.getImAct());
        values.put(userTypeColumn, relation.getUType());
        values.put(memoColumn, relation.getMemo());
        // Gives -1 when insert threw or reported an error. No lock is taken here; saveRelation and
        // replaceRelations call it while holding LOCK.
        long result = -1;
        try {
            result = db.insert(tableName, null, values);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        return result;
    }

    public static int deleteRelation(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull String imAct) {
        return deleteRelationRow(db, actType, relationImAct, imAct);
    }

    public static int removeRelation(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull String imAct) {
        return deleteRelationRow(db, actType, relationImAct, imAct);
    }

    static int deleteRelationRow(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull String imAct) {
        // Deletes a matching row whatever its user type, so it removes friend and blacklist
        // entries alike; returns the count, or -1 if delete threw.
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

    public static int updateRelation(SQLiteDatabase db, int actType, @NonNull String relationImAct, @NonNull UserBaseInfo relation, String[] columns) {
        // A null or empty columns means both type and memo; other names are skipped. Example:
        // {memoColumn} rewrites only ur_memo. ur_im_act is never changed, since it is part of the
        // where clause.
        if (columns == null || columns.length == 0) {
            columns = new String[]{userTypeColumn, memoColumn};
        }
        ContentValues values = new ContentValues();
        for (String column : columns) {
            if (userTypeColumn.equals(column)) {
                values.put(userTypeColumn, relation.getUType());
            } else if (memoColumn.equals(column)) {
                values.put(memoColumn, relation.getMemo());
            }
        }
        int result = -1;
        try {
            String whereClause = actTypeColumn + "=? AND " + relationImActColumn + "=? AND " + imActColumn + "=?";
            String[] whereArgs = new String[]{String.valueOf(actType), relationImAct, relation.getImAct()};
            result = db.update(tableName, values, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        // Gives 0 when no relation with these keys exists, which callers treat as the cue to
        // insert, and -1 on exception.
        return result;
    }

    public static List<FriendInfoModel> queryFriends(SQLiteDatabase db, int actType, @NonNull String relationImAct) {
        List<FriendInfoModel> friends = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The join drops relations whose user has no user_detail row for the same account
            // type. md5 is read from ud_lg_act and memo from the relation row.
            String sql = "SELECT * FROM " + tableName + " INNER JOIN user_detail"
                    + " ON " + actTypeColumn + "=ud_act_type AND " + imActColumn + "=ud_im_act"
                    + " WHERE " + actTypeColumn + "=? AND " + relationImActColumn + "=? AND " + userTypeColumn + "=?";
            String[] selectionArgs = new String[]{String.valueOf(actType), relationImAct, String.valueOf(0)};
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FriendInfoModel friend = new FriendInfoModel();
                friend.md5 = cursor.getString(cursor.getColumnIndex("ud_lg_act"));
                friend.im_act = cursor.getString(cursor.getColumnIndex("ud_im_act"));
                friend.nick = cursor.getString(cursor.getColumnIndex("ud_nick"));
                friend.avator_s = cursor.getString(cursor.getColumnIndex("ud_avatar_s"));
                friend.memo = cursor.getString(cursor.getColumnIndex(RelationDao.memoColumn));
                friends.add(friend);
            }
            cursor.close();
        }
        return friends;
    }

    public static List<BlacklistModel> queryBlacklist(SQLiteDatabase db, int actType, @NonNull String relationImAct) {
        List<BlacklistModel> blacklists = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + tableName + " INNER JOIN user_detail"
                    + " ON " + actTypeColumn + "=ud_act_type AND " + imActColumn + "=ud_im_act"
                    + " WHERE " + actTypeColumn + "=? AND " + relationImActColumn + "=? AND " + userTypeColumn + "=?";
            // Same query as queryFriends but with type 2, so a row holding any other type appears
            // in neither list.
            String[] selectionArgs = new String[]{String.valueOf(actType), relationImAct, String.valueOf(2)};
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BlacklistModel blacklist = new BlacklistModel();
                blacklist.md5 = cursor.getString(cursor.getColumnIndex("ud_lg_act"));
                blacklist.im_act = cursor.getString(cursor.getColumnIndex("ud_im_act"));
                blacklist.nick = cursor.getString(cursor.getColumnIndex("ud_nick"));
                blacklist.avator_s = cursor.getString(cursor.getColumnIndex("ud_avatar_s"));
                blacklist.memo = cursor.getString(cursor.getColumnIndex(RelationDao.memoColumn));
                blacklists.add(blacklist);
            }
            cursor.close();
        }
        return blacklists;
    }

    public static void replaceFriends(SQLiteDatabase db, int actType, @NonNull String relationImAct, List<FriendInfoModel> newFriends) {
        List<UserBaseInfo> insert = null;
        // A null or empty list becomes null, which replaceRelations treats as an empty
        // replacement: every stored type 0 row for this owner is deleted and blacklist rows stay.
        if (newFriends != null && !newFriends.isEmpty()) {
            insert = new ArrayList<>(newFriends);
        }
        replaceRelations(db, actType, relationImAct, 0, insert);
    }

    public static void replaceBlacklist(SQLiteDatabase db, int actType, @NonNull String relationImAct, List<BlacklistModel> newBlacklist) {
        List<UserBaseInfo> insert = null;
        if (newBlacklist != null && !newBlacklist.isEmpty()) {
            insert = new ArrayList<>(newBlacklist);
        }
        // Type 2 here, so only blacklist rows missing from newBlacklist are deleted, and friend
        // rows stay.
        replaceRelations(db, actType, relationImAct, 2, insert);
    }

    private static void replaceRelations(SQLiteDatabase db, int actType, @NonNull String relationImAct, int userType, List<UserBaseInfo> newRelations) {
        synchronized (LOCK) {
            // Maps each stored ur_im_act of this owner, of any type, to its stored type. It stays
            // null when the read fails; the given relations are still written, but nothing is
            // deleted.
            Map<String, Integer> relations = null;
            Cursor cursor = null;
            try {
                String selection = actTypeColumn + "=? AND " + relationImActColumn + "=?";
                String[] selectionArgs = new String[]{String.valueOf(actType), relationImAct};
                cursor = db.query(tableName, new String[]{imActColumn, userTypeColumn}, selection, selectionArgs, null, null, null);
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
            }
            if (cursor != null) {
                relations = new ArrayMap<>();
                while (cursor.moveToNext()) {
                    relations.put(cursor.getString(cursor.getColumnIndex(RelationDao.imActColumn)), cursor.getInt(cursor.getColumnIndex(RelationDao.userTypeColumn)));
                }
                cursor.close();
            }
            if (newRelations != null) {
                for (UserBaseInfo insertRelation : newRelations) {
                    if (relations != null) {
                        // Removing the user from the map spares it from deletion even if it was
                        // stored under another type, because the update below overwrites its type
                        // with getUType.
                        relations.remove(insertRelation.getImAct());
                    }
                    int result = updateRelation(db, actType, relationImAct, insertRelation, null);
                    if (result == 0) {
                        insertRelation(db, actType, relationImAct, insertRelation);
                    }
                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.md5 = insertRelation.getMd5();
                    userInfoModel.im_act = insertRelation.getImAct();
                    userInfoModel.nick = insertRelation.getNick();
                    userInfoModel.avator_s = insertRelation.getAvatar();
                    // The user_detail row gets login account, nick and small avatar, and is
                    // inserted only when the update changed no row.
                    int row = UserDetailTable.updateUserDetail(db, actType, userInfoModel, "ud_lg_act", "ud_nick", "ud_avatar_s");
                    if (row == 0) {
                        UserDetailTable.insertUserDetail(db, actType, userInfoModel);
                    }
                }
            }
            if (relations != null) {
                // Only leftovers whose stored type equals userType are deleted. Example: stored
                // {a:0, b:2, c:0} and replaceFriends with [a, d] updates a and inserts d, leaving
                // {b:2, c:0}; c is deleted and b stays.
                for (String imAct : relations.keySet()) {
                    Integer type = relations.get(imAct);
                    if (type == userType) {
                        deleteRelationRow(db, actType, relationImAct, imAct);
                    }
                }
            }
        }
    }
}
