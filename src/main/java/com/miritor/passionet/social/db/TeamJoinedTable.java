/*
 * Records which teams an IM account has joined under an account type, together with that account's
 * per-team settings for notifications, blocking images, video and voice, and pinning the chat.
 * syncMyTeams reconciles the stored rows with a fresh team list: it writes team details through
 * TeamDetailTable, inserts newly joined teams and deletes teams no longer listed. The settings
 * path follows the same pattern of update first, then insert when no row matched. Both run under
 * the LOCK shared with TeamDetailTable. Reads join this table with team_detail or team_members on
 * shared key columns.
 */
package com.miritor.passionet.social.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.model.MyTeamModel;
import com.miritor.passionet.social.model.TeamInfoModel;
import com.miritor.passionet.social.response.GetPersonalSettingRes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TeamJoinedTable implements Lock {

    static final String tableName = "team_joined";

    static final String idColumn = "tj_id";
    static final String actTypeColumn = "tj_act_type";
    static final String teamIdColumn = "tj_team_id";
    /**
     * Together with actType and team id, this forms the key for every update, delete and query
     * here.
     */
    static final String relationImActColumn = "tj_relation_im_act";//和该团队相关联的用户的IM账号
    static final String notifyModeColumn = "tj_notify_mode";//消息提示
    static final String shieldImageColumn = "tj_shield_image";//屏蔽图片
    static final String shieldVideoColumn = "tj_shield_video";//屏蔽视频
    static final String shieldVoiceColumn = "tj_shield_voice";//屏蔽语音
    static final String stickyChatColumn = "tj_sticky_chat";//消息置顶

    /**
     * 插入已加入的团队
     */
    private static long insertJoinedTeam(SQLiteDatabase database, int actType, @NonNull String imAct, @NonNull MyTeamModel model) {
        // Stays -1 if the insert throws; only the key columns are written, so every setting column
        // stays unset on the new row.
        long res = -1L;

        ContentValues values = new ContentValues();
        values.put(idColumn, UUID.randomUUID().toString());
        values.put(actTypeColumn, actType);
        values.put(teamIdColumn, model.teamid);
        values.put(relationImActColumn, imAct);

        try {
            res = database.insert(tableName, null, values);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }

        return res;
    }

    /**
     * 插入已加入团队的设置
     */
    private static long insertJoinedSetting(SQLiteDatabase database, int actType, @NonNull String imAct, @NonNull GetPersonalSettingRes res) {
        long result = -1L;

        ContentValues values = new ContentValues();
        values.put(idColumn, UUID.randomUUID().toString());
        values.put(actTypeColumn, actType);
        values.put(teamIdColumn, res.teamid);
        values.put(relationImActColumn, imAct);

        // A negative value means the setting was not supplied, so its column is left unset rather
        // than written.
        if (res.notify_mode >= 0) {
            values.put(notifyModeColumn, res.notify_mode);
        }
        if (res.shield_image >= 0) {
            values.put(shieldImageColumn, res.shield_image);
        }
        if (res.shield_video >= 0) {
            values.put(shieldVideoColumn, res.shield_video);
        }
        if (res.shield_voice >= 0) {
            values.put(shieldVoiceColumn, res.shield_voice);
        }
        if (res.stickyChat >= 0) {
            values.put(stickyChatColumn, res.stickyChat);
        }

        try {
            result = database.insert(tableName, null, values);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }

        return result;
    }

    /**
     * 更新已加入团队的设置
     */
    private static int updateJoinedSetting(SQLiteDatabase database, int actType, @NonNull String imAct,
                                           @NonNull GetPersonalSettingRes res, String[] columns) {
        int result = -1;

        // A null or empty list means all five setting columns.
        if (columns == null || columns.length == 0) {
            columns = new String[]{
                    notifyModeColumn, shieldImageColumn, shieldVideoColumn,
                    shieldVoiceColumn, stickyChatColumn
            };
        }

        ContentValues values = new ContentValues();
        for (String column : columns) {
            // Each column is written only when its value is not negative; for example
            // notify_mode=1 with the other four at -1 updates only tj_notify_mode.
            if (notifyModeColumn.equals(column) && res.notify_mode >= 0) {
                values.put(notifyModeColumn, res.notify_mode);
            } else if (shieldImageColumn.equals(column) && res.shield_image >= 0) {
                values.put(shieldImageColumn, res.shield_image);
            } else if (shieldVideoColumn.equals(column) && res.shield_video >= 0) {
                values.put(shieldVideoColumn, res.shield_video);
            } else if (shieldVoiceColumn.equals(column) && res.shield_voice >= 0) {
                values.put(shieldVoiceColumn, res.shield_voice);
            } else if (stickyChatColumn.equals(column) && res.stickyChat >= 0) {
                values.put(stickyChatColumn, res.stickyChat);
            }
        }
        // Matching on all three keys makes the result 0 when the account has no row for this team,
        // which triggers the insert in saveJoinedSetting.
        String whereClause = actTypeColumn + "=? AND " + relationImActColumn + "=? AND " + teamIdColumn + "=?";
        String[] whereArgs = {String.valueOf(actType), imAct, res.teamid};
        try {
            // When every value is negative, values is empty, so Android's update throws
            // IllegalArgumentException; it is caught and -1 is returned, so saveJoinedSetting does
            // not insert.
            result = database.update(tableName, values, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        return result;
    }

    public static int deleteJoinedTeam(SQLiteDatabase database, int actType, @NonNull String teamId, @NonNull String imAct) {
        // Returns the number of rows deleted, or -1 if the delete threw.
        int res = -1;
        try {
            String whereClause = actTypeColumn + "=? AND " + teamIdColumn + "=? AND " + relationImActColumn + "=?";
            String[] whereArgs = {String.valueOf(actType), teamId, imAct};
            res = database.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        return res;
    }

    public static List<MyTeamModel> queryMyTeams(SQLiteDatabase database, int actType, @NonNull String imAct) {
        // Stays null if the query fails; an empty list means the query ran but matched nothing.
        List<MyTeamModel> res = null;
        Cursor cursor = null;
        try {

            // The tj_ and td_ prefixes keep the column names distinct across both tables, so
            // unqualified names resolve. Because this is an inner join, a joined team with no
            // team_detail row for the same actType is left out.
            String sql = "SELECT * FROM " + tableName + " INNER JOIN " + TeamDetailTable.tableName + " ON " +
                    actTypeColumn + "=" + TeamDetailTable.actTypeColumn + " AND " + teamIdColumn + "=" + TeamDetailTable.teamIdColumn + " WHERE " +
                    actTypeColumn + "=? AND " + relationImActColumn + "=?";
            String[] selectionArgs = {String.valueOf(actType), imAct};
            cursor = database.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            res = new ArrayList<>();
            while (cursor.moveToNext()) {
                MyTeamModel model = new MyTeamModel();
                model.teamid = cursor.getString(cursor.getColumnIndex(TeamDetailTable.teamIdColumn));
                model.tname = cursor.getString(cursor.getColumnIndex(TeamDetailTable.teamNameColumn));
                model.maxusers = cursor.getInt(cursor.getColumnIndex(TeamDetailTable.maxUsersColumn));
                model.size = cursor.getInt(cursor.getColumnIndex(TeamDetailTable.sizeColumn));
                model.large_icon = cursor.getString(cursor.getColumnIndex(TeamDetailTable.largeIconColumn));
                model.small_icon = cursor.getString(cursor.getColumnIndex(TeamDetailTable.smallIconColumn));
                model.intro = cursor.getString(cursor.getColumnIndex(TeamDetailTable.introColumn));
                res.add(model);
            }
            cursor.close();
        }
        return res;
    }

    /**
     * 同步已加入的团队：更新团队详情，插入新加入的团队，删除已不在列表中的团队
     */
    public static void syncMyTeams(SQLiteDatabase database, int actType, @NonNull String imAct, List<MyTeamModel> list) {
        synchronized (LOCK) {

            // A copy is iterated, so changes made to the caller's list do not affect the loop; a
            // null or empty list leaves models null, so nothing is inserted and every stored team
            // for this account is deleted below.
            List<MyTeamModel> models = null;
            if (list != null && !list.isEmpty()) {
                models = new ArrayList<>(list);
            }

            Cursor cursor = null;
            try {
                String[] columns = {teamIdColumn};
                String selection = actTypeColumn + "=? AND " + relationImActColumn + "=?";
                String[] selectionArgs = {String.valueOf(actType), imAct};
                cursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
            }
            // Remains null if the query failed; in that case every incoming team is inserted as
            // joined and nothing is deleted.
            List<String> teamIds = null;
            if (cursor != null) {
                teamIds = new ArrayList<>();
                while (cursor.moveToNext()) {
                    teamIds.add(cursor.getString(cursor.getColumnIndex(teamIdColumn)));
                }
                cursor.close();
            }

            if (models != null) {
                boolean isNeedRemove = false;
                for (MyTeamModel model : models) {
                    if (teamIds != null) {
                        // remove returns true when the id was already stored, which means the team
                        // is already joined and must not be inserted again. Whatever ids are left
                        // after the loop exist only locally.
                        isNeedRemove = teamIds.remove(model.teamid);
                    }
                    TeamInfoModel teamInfo = new TeamInfoModel();
                    teamInfo.teamid = model.teamid;
                    teamInfo.tname = model.tname;
                    teamInfo.maxusers = model.maxusers;
                    teamInfo.size = model.size;
                    teamInfo.large_icon = model.large_icon;
                    teamInfo.small_icon = model.small_icon;
                    teamInfo.intro = model.intro;
                    // Only the six fields the list provides are updated, so other stored details
                    // survive; if no detail row exists, a full row is inserted, with the other
                    // fields at model defaults.
                    if (TeamDetailTable.updateTeamDetail(database, actType, teamInfo,
                            new String[]{TeamDetailTable.teamNameColumn, TeamDetailTable.maxUsersColumn, TeamDetailTable.sizeColumn,
                                    TeamDetailTable.largeIconColumn, TeamDetailTable.smallIconColumn, TeamDetailTable.introColumn}) == 0) {
                        TeamDetailTable.insertTeamDetail(database, actType, teamInfo);
                    }
                    // Example: stored {A, B} with incoming [B, C] removes B and skips its insert,
                    // inserts C here, and leaves A to be deleted below.
                    if (isNeedRemove) {
                        isNeedRemove = false;
                    } else {
                        insertJoinedTeam(database, actType, imAct, model);
                    }
                }
            }

            // The ids still present were stored but are absent from the incoming list, so the
            // account has left those teams.
            if (teamIds != null) {
                for (String teamId : teamIds) {
                    deleteJoinedTeam(database, actType, teamId, imAct);
                }
            }
        }
    }

    /**
     * 保存
     */
    public static void saveJoinedSetting(SQLiteDatabase database, int actType, @NonNull String imAct, @NonNull GetPersonalSettingRes res) {
        synchronized (LOCK) {
            // Null columns apply every supplied setting; a -1 result (error or nothing supplied)
            // skips the insert.
            if (updateJoinedSetting(database, actType, imAct, res, null) == 0) {
                //记录不存在，插入数据
                insertJoinedSetting(database, actType, imAct, res);
            }
        }
    }

    /**
     * 查询设置
     */
    public static GetPersonalSettingRes queryPersonalSetting(SQLiteDatabase database, int actType, @NonNull String imAct, @NonNull String teamId) {
        GetPersonalSettingRes res = null;

        Cursor cursor = null;
        try {
            // The join needs a team_members row with the same actType, team id and IM account, so
            // without one the result is null even when settings exist here.
            String sql = "SELECT * FROM " + tableName + " INNER JOIN team_members ON " +
                    actTypeColumn + "=tm_act_type AND " + teamIdColumn + "=tm_team_id" +
                    " AND " + relationImActColumn + "=tm_im_act WHERE " + actTypeColumn + "=? AND " +
                    relationImActColumn + "=? AND " + teamIdColumn + "=?";
            String[] selectionArgs = {String.valueOf(actType), imAct, teamId};
            cursor = database.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            // Only the first matching row is read; nick, role and the join and update times come
            // from team_members, and the rest from this table.
            if (cursor.moveToFirst()) {
                res = new GetPersonalSettingRes();
                res.teamid = cursor.getString(cursor.getColumnIndex(teamIdColumn));
                res.nick = cursor.getString(cursor.getColumnIndex("tm_nick"));
                res.notify_mode = cursor.getShort(cursor.getColumnIndex(notifyModeColumn));
                res.shield_image = cursor.getInt(cursor.getColumnIndex(shieldImageColumn));
                res.shield_video = cursor.getInt(cursor.getColumnIndex(shieldVideoColumn));
                res.shield_voice = cursor.getInt(cursor.getColumnIndex(shieldVoiceColumn));
                res.role = cursor.getInt(cursor.getColumnIndex("tm_role"));
                res.join_time = cursor.getString(cursor.getColumnIndex("tm_create_time"));
                res.update_time = cursor.getString(cursor.getColumnIndex("tm_update_time"));
                res.stickyChat = cursor.getShort(cursor.getColumnIndex(stickyChatColumn));
            }
            cursor.close();
        }
        return res;
    }
}
