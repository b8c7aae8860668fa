/*
 * Stores user profiles in user_detail, keyed by account type and im_act, and reads them back,
 * optionally joined with user_relationship to add a memo and user type as seen from another
 * account. saveUser upserts the profile through updateUserDetail and insertUserDetail. When a
 * related account is given, it then hands the relationship row to RelationDao according to uType.
 * The package-private insert and update helpers take no lock; TeamMemberTable.replaceMembers calls
 * them while holding the same LOCK that saveUser uses.
 */
package com.miritor.passionet.social.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.model.BlacklistModel;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.model.UserInfoModel;

import java.util.UUID;

public class UserDetailTable implements Lock {

    /**
     * Column names. getUser concatenates them into its SQL, and TeamMemberTable reads SEX and
     * AVATAR_S from its own join results.
     */
    static final String TABLE_NAME = "user_detail";
    static final String ID = "ud_id";
    static final String ACT_TYPE = "ud_act_type";
    static final String LG_ACT = "ud_lg_act";
    static final String IM_ACT = "ud_im_act";
    static final String NICK = "ud_nick";
    static final String SEX = "ud_sex";
    static final String AVATAR_S = "ud_avatar_s";
    static final String AVATAR_L = "ud_avatar_l";
    static final String REGION = "ud_region";
    static final String F_AREA = "ud_fArea";
    static final String SIGN = "ud_sign";
    static final String LEVEL = "ud_level";
    static final String BIRTHDAY = "ud_birthday";
    static final String AGE = "ud_age";

    /**
     * Inserts every profile column plus a fresh UUID id, filling LG_ACT from model.md5. Returns
     * the row id, or -1 on failure with the exception logged.
     */
    static long insertUserDetail(SQLiteDatabase database, int actType, @NonNull UserInfoModel model) {
        ContentValues values = new ContentValues();
        values.put(ID, UUID.randomUUID().toString());
        values.put(ACT_TYPE, actType);
        values.put(LG_ACT, model.md5);
        values.put(IM_ACT, model.im_act);
        values.put(NICK, model.nick);
        values.put(SEX, model.sex);
        values.put(AVATAR_S, model.avator_s);
        values.put(AVATAR_L, model.avator_l);
        values.put(REGION, model.region);
        values.put(F_AREA, model.fArea);
        values.put(SIGN, model.sign);
        values.put(LEVEL, model.level);
        values.put(BIRTHDAY, model.birthday);
        values.put(AGE, model.age);
        long num = -1;
        try {
            num = database.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        return num;
    }

    /**
     * Updates the chosen columns of the row matched by actType and model.im_act. A null or empty
     * selection selects all eleven data columns. Unknown names are skipped; if none remain, the
     * empty values make update throw, so the result is -1. Otherwise returns the rows changed, or
     * 0 when no row matches.
     */
    static int updateUserDetail(SQLiteDatabase database, int actType, @NonNull UserInfoModel model, String... updateColumns) {
        if (updateColumns == null || updateColumns.length == 0) {
            updateColumns = new String[] {LG_ACT, NICK, SEX, AVATAR_S, AVATAR_L, REGION, F_AREA, SIGN, LEVEL, BIRTHDAY, AGE};
        }
        ContentValues values = new ContentValues();
        for (String updateColumn : updateColumns) {
            if (LG_ACT.equals(updateColumn)) {
                values.put(LG_ACT, model.md5);
            } else if (NICK.equals(updateColumn)) {
                values.put(NICK, model.nick);
            } else if (SEX.equals(updateColumn)) {
                values.put(SEX, model.sex);
            } else if (AVATAR_S.equals(updateColumn)) {
                values.put(AVATAR_S, model.avator_s);
            } else if (AVATAR_L.equals(updateColumn)) {
                values.put(AVATAR_L, model.avator_l);
            } else if (REGION.equals(updateColumn)) {
                values.put(REGION, model.region);
            } else if (F_AREA.equals(updateColumn)) {
                values.put(F_AREA, model.fArea);
            } else if (SIGN.equals(updateColumn)) {
                values.put(SIGN, model.sign);
            } else if (LEVEL.equals(updateColumn)) {
                values.put(LEVEL, model.level);
            } else if (BIRTHDAY.equals(updateColumn)) {
                values.put(BIRTHDAY, model.birthday);
            } else if (AGE.equals(updateColumn)) {
                values.put(AGE, model.age);
            }
        }
        int num = -1;
        try {
            num = database.update(TABLE_NAME, values, ACT_TYPE + "=? AND " + IM_ACT + "=?", new String[] {String.valueOf(actType), model.im_act});
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        return num;
    }

    /**
     * Two-stage lookup. With a non-empty relationImAct it first joins user_detail to
     * user_relationship, so the result also carries ur_memo and ur_user_type. If that finds
     * nothing, throws, or relationImAct is empty, it falls back to user_detail alone and leaves
     * memo and uType at the model's defaults. Both stages skip rows whose nick is null, so a
     * profile row without a nick counts as absent and the method returns null.
     */
    public static UserInfoModel getUser(SQLiteDatabase database, int actType, @NonNull String imAct, String relationImAct) {
        UserInfoModel userInfoModel = null;
        Cursor cursor;
        if (!TextUtils.isEmpty(relationImAct)) {
            cursor = null;
            try {
                String sql = "SELECT * " +
                        "FROM " + UserDetailTable.TABLE_NAME + " " +
                        "INNER JOIN user_relationship " +
                        "ON " + UserDetailTable.ACT_TYPE + "=ur_act_type AND " +
                        UserDetailTable.IM_ACT + "=ur_im_act " +
                        "WHERE " + UserDetailTable.ACT_TYPE + "=? AND " +
                        UserDetailTable.IM_ACT + "=? AND " +
                        "ur_relation_im_act=? AND " + UserDetailTable.NICK + " IS NOT NULL";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(actType), imAct, relationImAct});
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    userInfoModel = new UserInfoModel();
                    userInfoModel.md5 = cursor.getString(cursor.getColumnIndex(UserDetailTable.LG_ACT));
                    userInfoModel.im_act = cursor.getString(cursor.getColumnIndex(UserDetailTable.IM_ACT));
                    userInfoModel.nick = cursor.getString(cursor.getColumnIndex(UserDetailTable.NICK));
                    userInfoModel.sex = cursor.getInt(cursor.getColumnIndex(UserDetailTable.SEX));
                    userInfoModel.avator_s = cursor.getString(cursor.getColumnIndex(UserDetailTable.AVATAR_S));
                    userInfoModel.avator_l = cursor.getString(cursor.getColumnIndex(UserDetailTable.AVATAR_L));
                    userInfoModel.region = cursor.getString(cursor.getColumnIndex(UserDetailTable.REGION));
                    userInfoModel.fArea = cursor.getString(cursor.getColumnIndex(UserDetailTable.F_AREA));
                    userInfoModel.sign = cursor.getString(cursor.getColumnIndex(UserDetailTable.SIGN));
                    userInfoModel.level = cursor.getInt(cursor.getColumnIndex(UserDetailTable.LEVEL));
                    userInfoModel.birthday = cursor.getString(cursor.getColumnIndex(UserDetailTable.BIRTHDAY));
                    userInfoModel.memo = cursor.getString(cursor.getColumnIndex("ur_memo"));
                    userInfoModel.age = cursor.getInt(cursor.getColumnIndex(UserDetailTable.AGE));
                    userInfoModel.uType = cursor.getInt(cursor.getColumnIndex("ur_user_type"));
                }
                cursor.close();
            }
        }
        // Also reached when the join query threw or matched no relationship row for relationImAct.
        if (userInfoModel == null) {
            cursor = null;
            try {
                String selection = ACT_TYPE + "=? AND " + IM_ACT + "=?" + " AND " + NICK + " IS NOT NULL";
                String[] selectionArgs = new String[] {String.valueOf(actType), imAct};
                cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    userInfoModel = new UserInfoModel();
                    userInfoModel.md5 = cursor.getString(cursor.getColumnIndex(UserDetailTable.LG_ACT));
                    userInfoModel.im_act = cursor.getString(cursor.getColumnIndex(UserDetailTable.IM_ACT));
                    userInfoModel.nick = cursor.getString(cursor.getColumnIndex(UserDetailTable.NICK));
                    userInfoModel.sex = cursor.getInt(cursor.getColumnIndex(UserDetailTable.SEX));
                    userInfoModel.avator_s = cursor.getString(cursor.getColumnIndex(UserDetailTable.AVATAR_S));
                    userInfoModel.avator_l = cursor.getString(cursor.getColumnIndex(UserDetailTable.AVATAR_L));
                    userInfoModel.region = cursor.getString(cursor.getColumnIndex(UserDetailTable.REGION));
                    userInfoModel.fArea = cursor.getString(cursor.getColumnIndex(UserDetailTable.F_AREA));
                    userInfoModel.sign = cursor.getString(cursor.getColumnIndex(UserDetailTable.SIGN));
                    userInfoModel.level = cursor.getInt(cursor.getColumnIndex(UserDetailTable.LEVEL));
                    userInfoModel.birthday = cursor.getString(cursor.getColumnIndex(UserDetailTable.BIRTHDAY));
                    userInfoModel.age = cursor.getInt(cursor.getColumnIndex(UserDetailTable.AGE));
                }
                cursor.close();
            }
        }

        return userInfoModel;
    }

    /**
     * Holds LOCK across the profile upsert and the relationship change, so other holders of the
     * shared lock cannot interleave between the two.
     */
    public static void saveUser(SQLiteDatabase database, int actType, @NonNull UserInfoModel model, String[] updateColumns, String relationImAct) {
        synchronized (LOCK) {
            // Null updateColumns means every profile column. A 0 count inserts the full model,
            // while a -1 from an exception inserts nothing.
            if (updateUserDetail(database, actType, model, updateColumns) == 0) {
                insertUserDetail(database, actType, model);
            }
            // A null or empty relationImAct leaves relationships untouched.
            if (!TextUtils.isEmpty(relationImAct)) {
                // uType 0 upserts a FriendInfoModel that includes relation. uType 2 upserts a
                // BlacklistModel that carries no relation value. Any other uType passes
                // relationImAct and model.im_act to deleteRelationRow instead. Example: saving
                // user x with uType 1 under account y calls deleteRelationRow with y and x.
                if (model.uType == 0) {
                    FriendInfoModel friendInfoModel = new FriendInfoModel();
                    friendInfoModel.md5 = model.md5;
                    friendInfoModel.im_act = model.im_act;
                    friendInfoModel.nick = model.nick;
                    friendInfoModel.avator_s = model.avator_s;
                    friendInfoModel.memo = model.memo;
                    friendInfoModel.relation = model.relation;
                    // Applies the same rule as the profile: a 0 count from the update leads to an
                    // insert.
                    if (RelationDao.updateRelation(database, actType, relationImAct, friendInfoModel, null) == 0) {
                        RelationDao.insertRelation(database, actType, relationImAct, friendInfoModel);
                    }
                } else if (model.uType == 2) {
                    BlacklistModel blackInfoModel = new BlacklistModel();
                    blackInfoModel.md5 = model.md5;
                    blackInfoModel.im_act = model.im_act;
                    blackInfoModel.nick = model.nick;
                    blackInfoModel.avator_s = model.avator_s;
                    blackInfoModel.memo = model.memo;
                    if (RelationDao.updateRelation(database, actType, relationImAct, blackInfoModel, null) == 0) {
                        RelationDao.insertRelation(database, actType, relationImAct, blackInfoModel);
                    }
                } else {
                    RelationDao.deleteRelationRow(database, actType, relationImAct, model.im_act);
                }
            }
        }
    }

}
