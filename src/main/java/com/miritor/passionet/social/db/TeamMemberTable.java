/*
 * Stores team membership rows in team_members, each keyed by account type, team id and member
 * account (tm_im_act), and reads them back joined with user_detail to add sex and small avatar.
 * Writes follow an update-then-insert pattern: updateMember reports how many rows it changed, and
 * a 0 result makes the caller insert a new row with a random UUID id. replaceMembers syncs a whole
 * team at once: it upserts each given member and its user_detail profile, then deletes stored
 * members missing from the list. The two multi-step writers hold the LOCK inherited from Lock, the
 * one object every Lock implementer shares; the single-statement helpers take no lock.
 */
package com.miritor.passionet.social.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TeamMemberTable implements Lock {

    /**
     * Column names. NICK and ROLE are public, the rest package-private. The read queries below
     * spell the same names out literally in SQL, so renaming a column means changing both the
     * constant and those strings.
     */
    static final String TABLE_NAME = "team_members";

    static final String ID = "tm_id";
    static final String ACT_TYPE = "tm_act_type";
    static final String TEAM_ID = "tm_team_id";
    static final String IM_ACT = "tm_im_act";
    public static final String NICK = "tm_nick";
    public static final String ROLE = "tm_role";
    static final String CREATE_TIME = "tm_create_time";
    static final String UPDATE_TIME = "tm_update_time";

    /**
     * Inserts a full row with a fresh random id and returns the new row id, or -1 when the insert
     * fails or throws; the exception is only logged. Callers reach it only after an update matched
     * no row, so it never checks for an existing member itself.
     */
    private static long insertMember(SQLiteDatabase database, int actType, @NonNull String teamId, @NonNull TeamMemberModel model) {
        ContentValues values = new ContentValues();
        values.put(ID, UUID.randomUUID().toString());
        values.put(ACT_TYPE, actType);
        values.put(TEAM_ID, teamId);
        values.put(IM_ACT, model.im_act);
        values.put(NICK, model.nick);
        values.put(ROLE, model.role);
        values.put(CREATE_TIME, model.createtime);
        values.put(UPDATE_TIME, model.updatetime);
        long num = -1;
        try {
            num = database.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        return num;
    }

    /**
     * Deletes one member of one team under one account type. Returns the rows removed, 0 if none
     * matched, or -1 if the call threw.
     */
    public static int deleteMember(SQLiteDatabase database, int actType, @NonNull String teamId, @NonNull String imAct) {
        int num = -1;
        try {
            num = database.delete(TABLE_NAME, ACT_TYPE + "=? AND " + TEAM_ID + "=? AND " + IM_ACT + "=?", new String[] {String.valueOf(actType), teamId, imAct});
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        return num;
    }

    /**
     * Writes only the chosen columns of the row matched by actType, teamId and model.im_act; the
     * key columns are never changed. Returns the rows changed, 0 when no row matches (the signal
     * callers use to insert), or -1 on an exception.
     */
    public static int updateMember(SQLiteDatabase database, int actType, @NonNull String teamId, @NonNull TeamMemberModel model, String[] updateColumns) {
        // A null or empty selection means all four data columns.
        if (updateColumns == null || updateColumns.length == 0) {
            updateColumns = new String[] {NICK, ROLE, CREATE_TIME, UPDATE_TIME};
        }
        ContentValues values = new ContentValues();
        // Names outside the four data columns are skipped silently. If none match, values stays
        // empty; SQLiteDatabase.update rejects empty values with an exception, so the result is -1
        // and callers insert nothing.
        for (String updateColumn : updateColumns) {
            if (NICK.equals(updateColumn)) {
                values.put(NICK, model.nick);
            } else if (ROLE.equals(updateColumn)) {
                values.put(ROLE, model.role);
            } else if (CREATE_TIME.equals(updateColumn)) {
                values.put(CREATE_TIME, model.createtime);
            } else if (UPDATE_TIME.equals(updateColumn)) {
                values.put(UPDATE_TIME, model.updatetime);
            }
        }
        int num = -1;
        try {
            num = database.update(TABLE_NAME, values, ACT_TYPE + "=? AND " + TEAM_ID + "=? AND " + IM_ACT + "=?", new String[] {String.valueOf(actType), teamId, model.im_act});
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        return num;
    }

    /**
     * Lists a team's members, each with sex and small avatar from user_detail. Because of the
     * INNER JOIN, a member with no user_detail row for the same account type and im_act is left
     * out; this is why replaceMembers also upserts that profile. Returns null if the query threw,
     * or an empty list when the team has no joined rows.
     */
    public static List<TeamMemberModel> getMembers(SQLiteDatabase database, int actType, @NonNull String teamId) {
        Cursor cursor = null;
        List<TeamMemberModel> list = null;
        try {
            String sql = "SELECT tm_im_act, tm_nick, tm_role, tm_create_time, tm_update_time, ud_sex, ud_avatar_s FROM team_members INNER JOIN user_detail ON tm_act_type=ud_act_type AND tm_im_act=ud_im_act WHERE tm_act_type=? AND tm_team_id=?";
            cursor = database.rawQuery(sql, new String[] {String.valueOf(actType), teamId});
        }  catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                TeamMemberModel model = new TeamMemberModel();
                // Lookups by bare column name work because the SELECT lists exactly these tm_ and
                // ud_ names, without aliases.
                model.im_act = cursor.getString(cursor.getColumnIndex(IM_ACT));
                model.nick = cursor.getString(cursor.getColumnIndex(NICK));
                model.role = cursor.getInt(cursor.getColumnIndex(ROLE));
                model.createtime = cursor.getString(cursor.getColumnIndex(CREATE_TIME));
                model.updatetime = cursor.getString(cursor.getColumnIndex(UPDATE_TIME));

                model.sex = cursor.getInt(cursor.getColumnIndex(UserDetailTable.SEX));
                model.small_icon = cursor.getString(cursor.getColumnIndex(UserDetailTable.AVATAR_S));
                list.add(model);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Same join and mapping as getMembers, narrowed to one role value, which is bound as a string
     * argument. Returns null on query failure, or an empty list when nobody holds that role.
     */
    public static List<TeamMemberModel> getMembersByRole(SQLiteDatabase database, int actType, @NonNull String teamId, int role) {
        Cursor cursor = null;
        List<TeamMemberModel> list = null;
        try {
            String sql = "SELECT tm_im_act, tm_nick, tm_role, tm_create_time, tm_update_time, ud_sex, ud_avatar_s FROM team_members INNER JOIN user_detail ON tm_act_type=ud_act_type AND tm_im_act=ud_im_act WHERE tm_act_type=? AND tm_team_id=? AND tm_role=?";
            cursor = database.rawQuery(sql, new String[] {String.valueOf(actType), teamId, String.valueOf(role)});
        }  catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                TeamMemberModel model = new TeamMemberModel();
                model.im_act = cursor.getString(cursor.getColumnIndex(IM_ACT));
                model.nick = cursor.getString(cursor.getColumnIndex(NICK));
                model.role = cursor.getInt(cursor.getColumnIndex(ROLE));
                model.createtime = cursor.getString(cursor.getColumnIndex(CREATE_TIME));
                model.updatetime = cursor.getString(cursor.getColumnIndex(UPDATE_TIME));

                model.sex = cursor.getInt(cursor.getColumnIndex(UserDetailTable.SEX));
                model.small_icon = cursor.getString(cursor.getColumnIndex(UserDetailTable.AVATAR_S));
                list.add(model);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Makes the stored member set of one team equal to members. Example: stored a, b, c and
     * incoming b, d give an update of b, an insert of d, profile upserts for b and d, then
     * deletion of a and c. Null or empty members deletes every stored member of the team. If
     * reading the old members throws, needDelete stays null, so nothing is deleted, but the
     * upserts still run.
     */
    public static void replaceMembers(SQLiteDatabase database, int actType, @NonNull String teamId, List<TeamMemberModel> members) {
        synchronized (LOCK) {
            List<TeamMemberModel> newMembers = null;
            // Empty input leaves newMembers null, which skips the upsert loop below.
            if (members != null && !members.isEmpty()) {
                newMembers = new ArrayList<>(members);
            }

            //获取老成员列表
            Cursor cursor = null;
            try {
                String[] columns = new String[] {IM_ACT};
                String selection = ACT_TYPE + "=? AND " + TEAM_ID + "=?";
                String[] selectionArgs = new String[] {String.valueOf(actType), teamId};
                cursor = database.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
            }
            List<String> needDelete = null;
            if (cursor != null) {
                // needDelete starts as every stored im_act. Each incoming member is taken out of
                // it, so only members absent from the new list remain.
                needDelete = new ArrayList<>();
                while (cursor.moveToNext()) {
                    needDelete.add(cursor.getString(cursor.getColumnIndex(IM_ACT)));
                }
                cursor.close();
            }

            //有成员变动， 则更新
            if (newMembers != null && !newMembers.isEmpty()) {
                for (TeamMemberModel newMember : newMembers) {
                    //更新team_user关联关系
                    if (needDelete != null) {
                        needDelete.remove(newMember.im_act);
                    }
                    // A null column list updates nick, role and both times. A 0 count means the
                    // member is new, so a row is inserted; a -1 from an exception inserts nothing.
                    if (updateMember(database, actType, teamId, newMember, null) == 0) {
                        insertMember(database, actType, teamId, newMember);
                    }
                    //更新user_detail表
                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.im_act = newMember.im_act;
                    userInfoModel.nick = newMember.nick;
                    userInfoModel.sex = newMember.sex;
                    userInfoModel.avator_s = newMember.small_icon;
                    if (UserDetailTable.updateUserDetail(database, actType, userInfoModel, new String[] {UserDetailTable.NICK, UserDetailTable.SEX, UserDetailTable.AVATAR_S}) == 0) {
                        UserDetailTable.insertUserDetail(database, actType, userInfoModel);
                    }
                }
            }

            //删除部分关联关系
            if (needDelete != null) {
                // Runs after the upsert loop, so every member in the new list has already been
                // removed from needDelete.
                for(String imAct : needDelete) {
                    deleteMember(database, actType, teamId, imAct);
                }
            }
        }
    }

    /**
     * Reads one member with its profile fields through the same join and maps only the first row.
     * Returns null when the query threw, when no such member exists, or when the member has no
     * matching user_detail row.
     */
    public static TeamMemberModel getMember(SQLiteDatabase database, int actType, @NonNull String teamId, @NonNull String imAct) {
        Cursor cursor = null;
        TeamMemberModel model = null;
        try {
            String sql = "SELECT tm_im_act, tm_nick, tm_role, tm_create_time, tm_update_time, ud_sex, ud_avatar_s FROM team_members INNER JOIN user_detail ON tm_act_type=ud_act_type AND tm_im_act=ud_im_act WHERE tm_act_type=? AND tm_team_id=? AND tm_im_act=?";
            cursor = database.rawQuery(sql, new String[] {String.valueOf(actType), teamId, imAct});
        }  catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                model = new TeamMemberModel();
                model.im_act = cursor.getString(cursor.getColumnIndex(IM_ACT));
                model.nick = cursor.getString(cursor.getColumnIndex(NICK));
                model.role = cursor.getInt(cursor.getColumnIndex(ROLE));
                model.createtime = cursor.getString(cursor.getColumnIndex(CREATE_TIME));
                model.updatetime = cursor.getString(cursor.getColumnIndex(UPDATE_TIME));

                model.sex = cursor.getInt(cursor.getColumnIndex(UserDetailTable.SEX));
                model.small_icon = cursor.getString(cursor.getColumnIndex(UserDetailTable.AVATAR_S));
            }
            cursor.close();
        }
        return model;
    }

    /**
     * Upserts one member row under LOCK, writing all four data columns. It does not touch
     * user_detail, so a member without a profile row stays invisible to the join-based readers.
     */
    public static void saveMember(SQLiteDatabase database, int actType, @NonNull String teamId, @NonNull TeamMemberModel member) {
        synchronized (LOCK) {
            if (updateMember(database, actType, teamId, member, null) == 0) {
                insertMember(database, actType, teamId, member);
            }
        }
    }

}
