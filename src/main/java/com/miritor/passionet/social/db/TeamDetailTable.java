/*
 * Keeps one SQLite row of team details per account type (actType) and team id, and reads it back
 * by the same pair. The save methods call updateTeamDetail first and call insertTeamDetail only
 * when the update matched no row, all while holding the LOCK shared through the Lock interface.
 * The maximum-manager value has its own read and write path, because the insert never writes that
 * column and queryTeamDetail never reads it. TeamJoinedTable joins against this table using the
 * package-private name and column constants.
 */
package com.miritor.passionet.social.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.model.TeamInfoModel;

import java.util.UUID;

public class TeamDetailTable implements Lock {

    /**
     * Package-private so that TeamJoinedTable can build its join on this table and its columns.
     */
    static final String tableName = "team_detail";

    /**
     * Each insert fills this with a fresh random UUID; every lookup, update and join uses actType
     * plus team id instead.
     */
    static final String idColumn = "td_id";
    static final String actTypeColumn = "td_act_type";
    static final String teamIdColumn = "td_team_id";
    public static final String teamNameColumn = "td_team_name";
    static final String teamTypeColumn = "td_teamType";
    static final String degreeColumn = "td_degree";
    static final String maxUsersColumn = "td_max_users";
    public static final String largeIconColumn = "td_large_icon";
    public static final String smallIconColumn = "td_small_icon";
    public static final String introColumn = "td_intro";
    static final String regionColumn = "td_region";
    static final String lonColumn = "td_lon";
    static final String latColumn = "td_lat";
    static final String sizeColumn = "td_size";
    public static final String openColumn = "td_open";
    static final String openChatColumn = "td_open_chat";
    static final String joinModeColumn = "td_join_mode";
    static final String inviteModeColumn = "td_invite_mode";
    static final String createTimeColumn = "td_create_time";
    static final String updateTimeColumn = "td_update_time";
    static final String livenessColumn = "td_liveness";
    static final String manCountColumn = "td_man_count";
    /**
     * insertTeamDetail never writes this column, the default update list leaves it out, and
     * queryTeamDetail does not read it; only saveMaxManager and queryMaxManager touch it.
     */
    static final String maxManagerColumn = "td_max_manager";

    /**
     * 插入记录
     */
    static long insertTeamDetail(SQLiteDatabase database, int actType, @NonNull TeamInfoModel model) {
        // Stays -1 when insert throws; SQLiteDatabase.insert also returns -1 on its own failure,
        // so callers get -1 either way and a row id on success.
        long res = -1L;
        ContentValues values = new ContentValues();
        // A new random id is generated on each call, so calling this twice for the same actType
        // and team id produces two rows rather than a conflict.
        values.put(idColumn, UUID.randomUUID().toString());
        values.put(actTypeColumn, actType);
        // The team id and actType written here form the key that updateTeamDetail and the queries
        // match on.
        values.put(teamIdColumn, model.teamid);
        values.put(teamNameColumn, model.tname);
        values.put(teamTypeColumn, model.teamType);
        values.put(degreeColumn, model.degree);
        values.put(maxUsersColumn, model.maxusers);
        values.put(largeIconColumn, model.large_icon);
        values.put(smallIconColumn, model.small_icon);
        values.put(introColumn, model.intro);
        values.put(regionColumn, model.region);
        values.put(lonColumn, model.lon);
        values.put(latColumn, model.lat);
        values.put(sizeColumn, model.size);
        values.put(openColumn, model.open);
        values.put(openChatColumn, model.open_chat);
        values.put(joinModeColumn, model.joinmode);
        values.put(inviteModeColumn, model.invitemode);
        values.put(createTimeColumn, model.createtime);
        values.put(updateTimeColumn, model.updatetime);
        values.put(livenessColumn, model.liveness);
        values.put(manCountColumn, model.man_count);
        try {
            res = database.insert(tableName, null, values);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        return res;
    }

    /**
     * 更新记录
     */
    static int updateTeamDetail(SQLiteDatabase database, int actType, @NonNull TeamInfoModel model,
                                String[] columns) {
        int res = -1;

        // A null or empty list means a full update of every detail column except the key columns
        // (id, actType, team id) and the max manager column.
        if (columns == null || columns.length == 0) {
            columns = new String[]{
                    teamNameColumn, teamTypeColumn, degreeColumn, maxUsersColumn,
                    largeIconColumn, smallIconColumn, introColumn, regionColumn,
                    lonColumn, latColumn, sizeColumn, openColumn, openChatColumn,
                    joinModeColumn, inviteModeColumn, createTimeColumn, updateTimeColumn,
                    livenessColumn, manCountColumn
            };
        }

        ContentValues values = new ContentValues();
        // Names not recognised below are skipped, so only listed known columns are written; for
        // example {teamNameColumn, "x"} yields values holding only td_team_name.
        for (String column : columns) {
            if (teamNameColumn.equals(column)) {
                values.put(teamNameColumn, model.tname);
            } else if (teamTypeColumn.equals(column)) {
                values.put(teamTypeColumn, model.teamType);
            } else if (degreeColumn.equals(column)) {
                values.put(degreeColumn, model.degree);
            } else if (maxUsersColumn.equals(column)) {
                values.put(maxUsersColumn, model.maxusers);
            } else if (largeIconColumn.equals(column)) {
                values.put(largeIconColumn, model.large_icon);
            } else if (smallIconColumn.equals(column)) {
                values.put(smallIconColumn, model.small_icon);
            } else if (introColumn.equals(column)) {
                values.put(introColumn, model.intro);
            } else if (regionColumn.equals(column)) {
                values.put(regionColumn, model.region);
            } else if (lonColumn.equals(column)) {
                values.put(lonColumn, model.lon);
            } else if (latColumn.equals(column)) {
                values.put(latColumn, model.lat);
            } else if (sizeColumn.equals(column)) {
                values.put(sizeColumn, model.size);
            } else if (openColumn.equals(column)) {
                values.put(openColumn, model.open);
            } else if (openChatColumn.equals(column)) {
                values.put(openChatColumn, model.open_chat);
            } else if (joinModeColumn.equals(column)) {
                values.put(joinModeColumn, model.joinmode);
            } else if (inviteModeColumn.equals(column)) {
                values.put(inviteModeColumn, model.invitemode);
            } else if (createTimeColumn.equals(column)) {
                values.put(createTimeColumn, model.createtime);
            } else if (updateTimeColumn.equals(column)) {
                values.put(updateTimeColumn, model.updatetime);
            } else if (livenessColumn.equals(column)) {
                values.put(livenessColumn, model.liveness);
            } else if (manCountColumn.equals(column)) {
                values.put(manCountColumn, model.man_count);
            } else if (maxManagerColumn.equals(column)) {
                values.put(maxManagerColumn, model.maxManager);
            }
        }
        // Same key as the queries, so the count returned is 0 when no row exists yet, which is
        // what saveTeamDetail uses to decide to insert.
        String whereClause = actTypeColumn + "=? AND " + teamIdColumn + "=?";
        String[] whereArgs = {String.valueOf(actType), model.teamid};
        try {
            // If values ended up empty (only unknown names passed), Android's update throws
            // IllegalArgumentException, which is caught here and reported as -1 instead of 0.
            res = database.update(tableName, values, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        return res;
    }

    /**
     * 查询详细信息
     */
    public static TeamInfoModel queryTeamDetail(SQLiteDatabase database, int actType, @NonNull String teamId) {
        // Stays null when the query throws or when no row matches the key.
        TeamInfoModel res = null;

        Cursor cursor = null;
        try {
            // Null selects every column of the table.
            String[] columns = null;
            String selection = actTypeColumn + "=? AND " + teamIdColumn + "=?";
            String[] selectionArgs = {String.valueOf(actType), teamId};
            cursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }

        if (cursor != null) {
            // Only the first matching row is read; if insert ran more than once for a key, the
            // rest are ignored.
            if (cursor.moveToFirst()) {
                res = new TeamInfoModel();
                res.teamid = cursor.getString(cursor.getColumnIndex(teamIdColumn));
                res.tname = cursor.getString(cursor.getColumnIndex(teamNameColumn));
                res.teamType = cursor.getInt(cursor.getColumnIndex(teamTypeColumn));
                res.degree = cursor.getInt(cursor.getColumnIndex(degreeColumn));
                res.maxusers = cursor.getInt(cursor.getColumnIndex(maxUsersColumn));
                res.large_icon = cursor.getString(cursor.getColumnIndex(largeIconColumn));
                res.small_icon = cursor.getString(cursor.getColumnIndex(smallIconColumn));
                res.intro = cursor.getString(cursor.getColumnIndex(introColumn));
                res.region = cursor.getString(cursor.getColumnIndex(regionColumn));
                res.lon = cursor.getDouble(cursor.getColumnIndex(lonColumn));
                res.lat = cursor.getDouble(cursor.getColumnIndex(latColumn));
                res.size = cursor.getInt(cursor.getColumnIndex(sizeColumn));
                res.open = cursor.getInt(cursor.getColumnIndex(openColumn));
                res.open_chat = cursor.getInt(cursor.getColumnIndex(openChatColumn));
                res.joinmode = cursor.getShort(cursor.getColumnIndex(joinModeColumn));
                res.invitemode = cursor.getShort(cursor.getColumnIndex(inviteModeColumn));
                res.createtime = cursor.getString(cursor.getColumnIndex(createTimeColumn));
                res.updatetime = cursor.getString(cursor.getColumnIndex(updateTimeColumn));
                res.liveness = cursor.getInt(cursor.getColumnIndex(livenessColumn));
                res.man_count = cursor.getInt(cursor.getColumnIndex(manCountColumn));
            }
            cursor.close();
        }
        return res;
    }

    public static int queryMaxManager(SQLiteDatabase database, int actType, @NonNull String teamId) {
        // Returned unchanged when the query fails or no row exists, so a missing row reads the
        // same as a stored 0.
        int maxManager = 0;

        Cursor cursor = null;
        try {
            // Only the max manager column is fetched, since queryTeamDetail does not read it.
            String[] columns = {maxManagerColumn};
            String selection = actTypeColumn + "=? AND " + teamIdColumn + "=?";
            String[] selectionArgs = {String.valueOf(actType), teamId};
            cursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                maxManager = cursor.getInt(cursor.getColumnIndex(maxManagerColumn));
            }
            cursor.close();
        }
        return maxManager;
    }

    /**
     * 保存
     */
    public static void saveTeamDetail(SQLiteDatabase database, int actType,
                                      @NonNull TeamInfoModel model, String[] columns) {
        synchronized (LOCK) {
            // The lock keeps two savers from both seeing 0 and both inserting; a -1 result (error
            // or nothing to write) skips the insert.
            if (updateTeamDetail(database, actType, model, columns) == 0) {
                //如果不存在，则插入数据库
                insertTeamDetail(database, actType, model);
            }
        }
    }

    public static void saveMaxManager(SQLiteDatabase database, int actType, @NonNull String teamId, int maxManager) {
        synchronized (LOCK) {
            // A fresh model carries only the team id and max manager; every other detail field
            // keeps the model's defaults.
            TeamInfoModel model = new TeamInfoModel();
            model.teamid = teamId;
            model.maxManager = maxManager;
            if (updateTeamDetail(database, actType, model,
                    new String[]{maxManagerColumn}) == 0) {
                // When no row exists, the insert creates one from the mostly default model, and
                // because insert omits the max manager column, the update is run again to store it
                // on the new row.
                insertTeamDetail(database, actType, model);
                updateTeamDetail(database, actType, model, new String[]{maxManagerColumn});
            }
        }
    }
}
