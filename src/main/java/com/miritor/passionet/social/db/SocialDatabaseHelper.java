/*
 * Opens the app's social.db through SQLiteOpenHelper as a single shared helper. It creates every
 * table at version 14 on a first install and migrates older databases step by step. onCreate
 * builds the notification table from NotificationDao2's column constants and the other tables from
 * literal SQL. onUpgrade runs, in ascending order, each guarded block whose threshold exceeds the
 * old version. For example, a database at version 9 skips the 7 and 8 blocks and runs the 10, 12,
 * 13 and 14 steps in one call.
 */
package com.miritor.passionet.social.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miritor.passionet.commonsdk.util.LogUtil;

public class SocialDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Changing the file name would make the helper open a new, empty database rather than migrate
     * the old one.
     */
    private static final String DB_NAME = "social.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A new file goes to
     * onCreate, and a lower stored version goes to onUpgrade. A bump therefore needs both an
     * onCreate change and a new guarded block in onUpgrade.
     */
    private static final int DB_VERSION = 14;
    /**
     * Set once by getInstance and then reused. The synchronized factory makes sure concurrent
     * first calls create only one helper.
     */
    private static SocialDatabaseHelper instance;

    private SocialDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Keeps the application context rather than the one passed in, so the helper does not hold an
     * Activity. After the first call, any context passed in is ignored.
     */
    public static synchronized SocialDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SocialDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs only when the database file has no version yet, and builds the version-14 layout
     * directly; onUpgrade is not called on such installs. The notification table's column names
     * come from NotificationDao2 constants, so they match its queries. Each statement uses IF NOT
     * EXISTS, so an existing table is left as it is.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建用户详情表
        db.execSQL("CREATE TABLE IF NOT EXISTS user_detail (" +
                "ud_id TEXT NOT NULL PRIMARY KEY, " +
                "ud_act_type INTEGER DEFAULT 0, " +
                "ud_lg_act TEXT, " +
                "ud_im_act TEXT NOT NULL, " +
                "ud_nick TEXT, " +
                "ud_sex INTEGER DEFAULT 1, " +
                "ud_avatar_s TEXT, " +
                "ud_avatar_l TEXT, " +
                "ud_region TEXT, " +
                "ud_fArea TEXT, " +
                "ud_sign TEXT, " +
                "ud_level INTEGER, " +
                "ud_birthday TEXT, " +
                "ud_age INTEGER)");

        // 创建用户关系表
        db.execSQL("CREATE TABLE IF NOT EXISTS user_relationship (" +
                "ur_id TEXT NOT NULL PRIMARY KEY, " +
                "ur_act_type INTEGER DEFAULT 0, " +
                "ur_relation_im_act TEXT NOT NULL, " +
                "ur_im_act TEXT NOT NULL, " +
                "ur_user_type INTEGER DEFAULT 1, " +
                "ur_memo TEXT)");

        // 创建隐藏用户表
        db.execSQL("CREATE TABLE IF NOT EXISTS user_hidden (" +
                "uh_id TEXT NOT NULL PRIMARY KEY, " +
                "uh_act_type INTEGER DEFAULT 0, " +
                "uh_relation_im_act TEXT NOT NULL, " +
                "uh_im_act TEXT NOT NULL)");

        // 创建群详情表
        db.execSQL("CREATE TABLE IF NOT EXISTS team_detail (" +
                "td_id TEXT NOT NULL PRIMARY KEY, " +
                "td_act_type INTEGER DEFAULT 0, " +
                "td_team_id TEXT NOT NULL, " +
                "td_team_name TEXT, " +
                "td_teamType INTEGER, " +
                "td_degree INTEGER, " +
                "td_max_users INTEGER, " +
                "td_large_icon TEXT, " +
                "td_small_icon TEXT, " +
                "td_intro TEXT, " +
                "td_region TEXT, " +
                "td_lon DOUBLE, " +
                "td_lat DOUBLE, " +
                "td_size INTEGER, " +
                "td_open INTEGER DEFAULT -1, " +
                "td_open_chat INTEGER DEFAULT -1, " +
                "td_join_mode INT2 DEFAULT -1, " +
                "td_invite_mode INT2 DEFAULT -1, " +
                "td_create_time TEXT, " +
                "td_update_time TEXT, " +
                "td_liveness INTEGER, " +
                "td_man_count INTEGER, " +
                "td_max_manager INTEGER)");

        // 创建群成员表
        db.execSQL("CREATE TABLE IF NOT EXISTS team_members (" +
                "tm_id TEXT NOT NULL PRIMARY KEY, " +
                "tm_act_type INTEGER DEFAULT 0, " +
                "tm_team_id TEXT NOT NULL, " +
                "tm_im_act TEXT NOT NULL, " +
                "tm_nick TEXT, " +
                "tm_role INTEGER, " +
                "tm_create_time TEXT, " +
                "tm_update_time TEXT)");

        // 创建已加入的群表
        db.execSQL("CREATE TABLE IF NOT EXISTS team_joined (" +
                "tj_id TEXT NOT NULL PRIMARY KEY, " +
                "tj_act_type INTEGER DEFAULT 0, " +
                "tj_team_id TEXT NOT NULL, " +
                "tj_relation_im_act TEXT NOT NULL, " +
                "tj_notify_mode INT2 DEFAULT 0, " +
                "tj_shield_image INTEGER DEFAULT 0, " +
                "tj_shield_video INTEGER DEFAULT 0, " +
                "tj_shield_voice INTEGER DEFAULT 0, " +
                "tj_sticky_chat INT2 DEFAULT 0)");

        // 创建通知表
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NotificationDao2.TABLE_NAME + " (" +
                NotificationDao2.COLUMN_ID + " TEXT NOT NULL PRIMARY KEY, " +
                NotificationDao2.COLUMN_ACT_TYPE + " INTEGER DEFAULT 0, " +
                NotificationDao2.COLUMN_RELATION_IM_ACT + " TEXT NOT NULL, " +
                NotificationDao2.COLUMN_AGREE + " INTEGER, " +
                NotificationDao2.COLUMN_TIME + " LONG, " +
                NotificationDao2.COLUMN_CONTACT_ID + " TEXT NOT NULL, " +
                NotificationDao2.COLUMN_USER_NICK + " TEXT, " +
                NotificationDao2.COLUMN_USER_SEX + " INTEGER DEFAULT 1, " +
                NotificationDao2.COLUMN_TEAM_ID + " TEXT, " +
                NotificationDao2.COLUMN_TEAM_NAME + " TEXT, " +
                NotificationDao2.COLUMN_ICON + " TEXT, " +
                NotificationDao2.COLUMN_SUB_TYPE + " INTEGER, " +
                NotificationDao2.COLUMN_MSG_TYPE + " INTEGER, " +
                NotificationDao2.COLUMN_MSG + " TEXT, " +
                NotificationDao2.COLUMN_EXT_DATA + " TEXT, " +
                NotificationDao2.COLUMN_UPDATE_TIME + " LONG, " +
                NotificationDao2.COLUMN_APP_ICON + " TEXT, " +
                NotificationDao2.COLUMN_APP_TITLE + " TEXT, " +
                NotificationDao2.COLUMN_APP_CONTENT + " TEXT, " +
                NotificationDao2.COLUMN_APP_URL + " TEXT, " +
                NotificationDao2.COLUMN_APP_CLICK_LINK + " TEXT, " +
                NotificationDao2.COLUMN_APP_ANDROID_LINK + " TEXT)");

        //聊天背景
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_bg (" +
                "c_id TEXT NOT NULL PRIMARY KEY, " +
                "c_bg_name INTEGER DEFAULT 0, " +
                "c_bg_host TEXT, " +
                "c_bg_path TEXT NOT NULL, " +
                "c_bg_thumb_path TEXT NOT NULL, " +
                "c_bg_local_path TEXT, " +
                "c_bg_download_type TEXT, " +
                "c_bg_is_check TEXT)");

        //帖子相关的通知类型
        db.execSQL("CREATE TABLE IF NOT EXISTS notify_post (" +
                "n_id TEXT NOT NULL PRIMARY KEY, " +
                "n_act_type INTEGER DEFAULT 0, " +
                "n_relation_im_act TEXT, " +
                "n_agree INTEGER, " +
                "n_time LONG, " +
                "n_contact_id TEXT, " +
                "n_user_nick TEXT, " +
                "n_user_sex INTEGER DEFAULT 1, " +
                "n_team_id TEXT, " +
                "n_team_name TEXT, " +
                "n_icon TEXT, " +
                "n_subType INTEGER, " +
                "n_msg_type INTEGER, " +
                "n_msg TEXT, " +
                "n_extData TEXT, " +
                "update_time LONG, " +
                "n_post_type TEXT, " +
                "n_post_id TEXT, " +
                "n_pstorcmt_id TEXT, " +
                "n_post_content TEXT, " +
                "n_post_pic TEXT, " +
                "n_praise_count INTEGER, " +
                "n_comment_count INTEGER, " +
                "n_follow_count INTEGER)");

        //投票相关的通知类型
        db.execSQL("CREATE TABLE IF NOT EXISTS notify_vote (" +
                "n_id TEXT NOT NULL PRIMARY KEY, " +
                "n_act_type INTEGER DEFAULT 0, " +
                "n_relation_im_act TEXT NOT NULL, " +
                "n_agree INTEGER, " +
                "n_time LONG, " +
                "n_contact_id TEXT NOT NULL, " +
                "n_user_nick TEXT, " +
                "n_user_sex INTEGER DEFAULT 1, " +
                "n_team_id TEXT, " +
                "n_team_name TEXT, " +
                "n_icon TEXT, " +
                "n_subType INTEGER, " +
                "n_msg_type INTEGER, " +
                "n_msg TEXT, " +
                "n_extData TEXT, " +
                "update_time LONG, " +
                "n_vote_id TEXT, " +
                "n_vote_title TEXT, " +
                "n_vote_imurl TEXT, " +
                "n_vote_endtime TEXT, " +
                "team_notify_type TEXT)");


        //群公告相关的通知类型
        db.execSQL("CREATE TABLE IF NOT EXISTS team_notice (" +
                "n_id TEXT NOT NULL PRIMARY KEY, " +
                "n_act_type INTEGER DEFAULT 0, " +
                "n_relation_im_act TEXT NOT NULL, " +
                "n_time LONG, " +
                "n_contact_id TEXT NOT NULL, " +
                "n_team_id TEXT, " +
                "n_subType INTEGER, " +
                "update_time LONG, " +
                "n_vote_title TEXT, " +
                "n_vote_imurl TEXT, " +
                "n_content TEXT, " +
                "team_notify_type TEXT)");

    }

    /**
     * SQLiteOpenHelper runs this inside a transaction. If any statement throws, every step is
     * rolled back and the stored version stays at oldVersion, so the next open tries again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs the version pair so each migration path can be traced.
        LogUtil.logVerbose("oldVersion=" + oldVersion + ", newVersion=" + newVersion);


        // Changes data, not schema: rows with act type 0 are removed from two tables. A database
        // below 7 also enters the next block, which repeats these deletes and finds nothing left.
        if (oldVersion < 7) {
            db.delete("user_detail", "ud_act_type=?", new String[]{String.valueOf(0)});
            db.delete("team_members", "tm_act_type=?", new String[]{String.valueOf(0)});
        }

        // Removes act-type-0 rows from six tables while keeping their structure. n_act_type in the
        // notification table is not touched here.
        if (oldVersion < 8) {
            db.delete("user_detail", "ud_act_type=?", new String[]{String.valueOf(0)});
            db.delete("user_relationship", "ur_act_type=?", new String[]{String.valueOf(0)});
            db.delete("user_hidden", "uh_act_type=?", new String[]{String.valueOf(0)});
            db.delete("team_detail", "td_act_type=?", new String[]{String.valueOf(0)});
            db.delete("team_members", "tm_act_type=?", new String[]{String.valueOf(0)});
            db.delete("team_joined", "tj_act_type=?", new String[]{String.valueOf(0)});
        }

        // 通知表新增 n_app_* 列
        if (oldVersion < 10) {
            // ADD COLUMN gives existing rows NULL in each new column. The version guard matters
            // because adding a column that already exists would throw and roll back the whole
            // upgrade.
            db.execSQL("alter table " + NotificationDao2.TABLE_NAME + " add column " + NotificationDao2.COLUMN_APP_CLICK_LINK + " text");
            db.execSQL("alter table " + NotificationDao2.TABLE_NAME + " add column " + NotificationDao2.COLUMN_APP_ANDROID_LINK + " text");
            db.execSQL("alter table " + NotificationDao2.TABLE_NAME + " add column " + NotificationDao2.COLUMN_APP_ICON + " text");
            db.execSQL("alter table " + NotificationDao2.TABLE_NAME + " add column " + NotificationDao2.COLUMN_APP_TITLE + " text");
            db.execSQL("alter table " + NotificationDao2.TABLE_NAME + " add column " + NotificationDao2.COLUMN_APP_CONTENT + " text");
            db.execSQL("alter table " + NotificationDao2.TABLE_NAME + " add column " + NotificationDao2.COLUMN_APP_URL + " text");
        }

        // IF NOT EXISTS makes this a no-op when the table is already there. An existing table
        // keeps its stored definition even where it differs from this one.
        if (oldVersion < 12) {
            //聊天背景
            db.execSQL("CREATE TABLE IF NOT EXISTS chat_bg (" +
                    "c_id TEXT NOT NULL PRIMARY KEY, " +
                    "c_bg_name INTEGER DEFAULT 0, " +
                    "c_bg_host TEXT NOT NULL, " +
                    "c_bg_path TEXT NOT NULL, " +
                    "c_bg_thumb_path TEXT NOT NULL, " +
                    "c_bg_local_path TEXT, " +
                    "c_bg_download_type TEXT NOT NULL, " +
                    "c_bg_is_check TEXT NOT NULL)");

            // Debug log marking that the version-12 tables were created.
            LogUtil.logDebug("NotificationCircle", "创建表");

            //帖子相关的通知类型
            db.execSQL("CREATE TABLE IF NOT EXISTS notify_post (" +
                    "n_id TEXT NOT NULL PRIMARY KEY, " +
                    "n_act_type INTEGER DEFAULT 0, " +
                    "n_relation_im_act TEXT, " +
                    "n_agree INTEGER, " +
                    "n_time LONG, " +
                    "n_contact_id TEXT, " +
                    "n_user_nick TEXT, " +
                    "n_user_sex INTEGER DEFAULT 1, " +
                    "n_team_id TEXT, " +
                    "n_team_name TEXT, " +
                    "n_icon TEXT, " +
                    "n_subType INTEGER, " +
                    "n_msg_type INTEGER, " +
                    "n_msg TEXT, " +
                    "n_extData TEXT, " +
                    "update_time LONG, " +
                    "n_post_type TEXT, " +
                    "n_post_id TEXT, " +
                    "n_pstorcmt_id TEXT, " +
                    "n_post_content TEXT, " +
                    "n_post_pic TEXT, " +
                    "n_praise_count INTEGER, " +
                    "n_comment_count INTEGER, " +
                    "n_follow_count INTEGER)");
        }

        // Creates notify_vote without team_notify_type. The version-14 block, which always runs
        // after this one, adds that column, so an upgraded table ends up with the same column list
        // as onCreate's.
        if (oldVersion < 13) {
            //投票相关的通知类型
            db.execSQL("CREATE TABLE IF NOT EXISTS notify_vote (" +
                    "n_id TEXT NOT NULL PRIMARY KEY, " +
                    "n_act_type INTEGER DEFAULT 0, " +
                    "n_relation_im_act TEXT NOT NULL, " +
                    "n_agree INTEGER, " +
                    "n_time LONG, " +
                    "n_contact_id TEXT NOT NULL, " +
                    "n_user_nick TEXT, " +
                    "n_user_sex INTEGER DEFAULT 1, " +
                    "n_team_id TEXT, " +
                    "n_team_name TEXT, " +
                    "n_icon TEXT, " +
                    "n_subType INTEGER, " +
                    "n_msg_type INTEGER, " +
                    "n_msg TEXT, " +
                    "n_extData TEXT, " +
                    "update_time LONG, " +
                    "n_vote_id TEXT, " +
                    "n_vote_title TEXT, " +
                    "n_vote_imurl TEXT, " +
                    "n_vote_endtime TEXT)");
        }

        // Builds the group-notice table with the same definition onCreate uses.
        if (oldVersion < 14) {
            //群公告通知类型
            db.execSQL("CREATE TABLE IF NOT EXISTS team_notice (" +
                    "n_id TEXT NOT NULL PRIMARY KEY, " +
                    "n_act_type INTEGER DEFAULT 0, " +
                    "n_relation_im_act TEXT NOT NULL, " +
                    "n_time LONG, " +
                    "n_contact_id TEXT NOT NULL, " +
                    "n_team_id TEXT, " +
                    "n_subType INTEGER, " +
                    "update_time LONG, " +
                    "n_vote_title TEXT, " +
                    "n_vote_imurl TEXT, " +
                    "n_content TEXT, " +
                    "team_notify_type TEXT)");

            // notify_vote exists by this point, either from the block above or from an earlier
            // upgrade to 13. Fresh installs never reach this line, so the column is not added
            // twice.
            db.execSQL("alter table notify_vote add column team_notify_type TEXT");
        }
    }
}
