/*
 * Stores chat background entries in the SQLite table chat_bg and maps each row to and from a
 * ChatBgRes.BackgroudListBean, one column per bean property plus a random UUID key. Every method
 * is static and works on the database the caller passes in. insert and insertOrUpdate serialize
 * their writes on the LOCK object from Lock, the single monitor NotificationDao also uses, while
 * updateByName, resetAllChecks and the queries run without it. The check column holds text:
 * resetAllChecks writes "2" to every row and queryChecked looks for "1", so after a reset no row
 * is found until one is stored with "1".
 */
package com.miritor.passionet.social.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.response.ChatBgRes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * <pre>
 *     desc   : 配置本地的聊天背景列表
 * </pre>
 */

public class ChatBgDao implements Lock {
    /**
     * Each name goes verbatim into SQL and ContentValues keys, so it must match the chat_bg table
     * as created in the database.
     */
    static final String CHAT_BG_TABLE = "chat_bg";

    /**
     * Filled with a fresh UUID string on each insert; neither query copies it back into the bean.
     */
    static final String COL_ID = "c_id";
    static final String COL_NAME = "c_bg_name";
    static final String COL_HOST = "c_bg_host";
    static final String COL_PATH = "c_bg_path";
    static final String COL_THUMB_PATH = "c_bg_thumb_path";
    static final String COL_LOCAL_PATH = "c_bg_local_path";
    static final String COL_DOWNLOAD_TYPE = "c_bg_download_type";
    static final String COL_IS_CHECK = "c_bg_is_check";

    /**
     * 添加数据
     *
     * @return 返回值为-1则该条数据插入失败 反之插入成功.
     */
    public static long insert(SQLiteDatabase db, @NonNull ChatBgRes.BackgroudListBean chatBg) {
        // The id is a new UUID on every call, so the same bean inserted twice gets two different
        // ids.
        ContentValues values = new ContentValues();
        values.put(COL_ID, UUID.randomUUID().toString());
        values.put(COL_NAME, chatBg.getName());
        values.put(COL_HOST, chatBg.getHost());
        values.put(COL_PATH, chatBg.getPath());
        values.put(COL_THUMB_PATH, chatBg.getThumbPath());
        values.put(COL_LOCAL_PATH, chatBg.getLocalPath());
        values.put(COL_DOWNLOAD_TYPE, chatBg.getDownloadType());
        values.put(COL_IS_CHECK, chatBg.getIsCheck());
        // SQLiteDatabase.insert returns -1 when the row can't be written, and a thrown exception
        // is logged and also mapped to -1, so callers see one failure value.
        synchronized (LOCK) {
            try {
                long result = db.insert(CHAT_BG_TABLE, null, values);
                LogUtil.logDebug("CHATBG", "insertNotification");
                return result;
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
                return -1;
            }
        }
    }

    /**
     * Adds the bean only when no row already has its path. Returns -1 when such a row exists, when
     * the update matches one or more rows, or when it throws; otherwise it returns insert's
     * result. E.g. with no row whose path is "a.jpg" and an update matching 0 rows, the new row id
     * from insert is returned.
     */
    public static long insertOrUpdate(SQLiteDatabase db, @NonNull ChatBgRes.BackgroudListBean chatBg) {
        long result = -1;
        //检查数据是否存在
        Cursor c = db.rawQuery("select * from " + CHAT_BG_TABLE + " where " + COL_PATH + "=?", new String[]{String.valueOf(chatBg.getPath())});
        if (c.moveToFirst()) {
            c.close();
            return -1;
        }
        c.close();
        ContentValues values = new ContentValues();
        values.put(COL_ID, UUID.randomUUID().toString());
        values.put(COL_NAME, chatBg.getName());
        values.put(COL_HOST, chatBg.getHost());
        values.put(COL_PATH, chatBg.getPath());
        values.put(COL_THUMB_PATH, chatBg.getThumbPath());
        values.put(COL_LOCAL_PATH, chatBg.getLocalPath());
        values.put(COL_DOWNLOAD_TYPE, chatBg.getDownloadType());
        values.put(COL_IS_CHECK, chatBg.getIsCheck());
        // Set to -1 if update throws; being nonzero, that keeps a failed update from falling
        // through to insert.
        int count;
        synchronized (LOCK) {
            try {
                count = db.update(CHAT_BG_TABLE, values, COL_PATH + "=? AND " + COL_LOCAL_PATH + "=?",
                        new String[]{chatBg.getThumbPath(), chatBg.getLocalPath()});
            } catch (Exception e) {
                e.printStackTrace();
                count = -1;
            }
        }
        // Only a zero-row update adds a row; insert takes LOCK itself, after this block has
        // released it.
        if (count == 0) {
            result = insert(db, chatBg);
        }
        return result;
    }

    /**
     * 查询所有数据
     */
    public static List<ChatBgRes.BackgroudListBean> queryAll(SQLiteDatabase db) {
        // Returns every row in SQLite's order, as there is no ORDER BY; if the query throws,
        // cursor stays null and the list comes back empty.
        List<ChatBgRes.BackgroudListBean> whereList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + CHAT_BG_TABLE, null, null);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatBgRes.BackgroudListBean chatBg = new ChatBgRes.BackgroudListBean();
                chatBg.setHost(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_HOST)));
                chatBg.setName(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_NAME)));
                chatBg.setPath(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_PATH)));
                chatBg.setThumbPath(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_THUMB_PATH)));
                chatBg.setLocalPath(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_LOCAL_PATH)));
                chatBg.setDownloadType(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_DOWNLOAD_TYPE)));
                chatBg.setIsCheck(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_IS_CHECK)));
                whereList.add(chatBg);
            }
            cursor.close();
        }
        return whereList;
    }

    /**
     * 根据名称更新记录
     */
    public static void updateByName(SQLiteDatabase db, ChatBgRes.BackgroudListBean chatBg) {
        // Overwrites every column but the id on all rows whose name equals the bean's; a null name
        // is matched as the text "null". No match changes nothing and adds no row. Runs outside
        // LOCK and without a try, so an SQLite exception reaches the caller, and the row count is
        // dropped.
        LogUtil.logDebug("CHATBG", "插入数据");
        ContentValues values = new ContentValues();
        values.put(COL_NAME, chatBg.getName());
        values.put(COL_HOST, chatBg.getHost());
        values.put(COL_PATH, chatBg.getPath());
        values.put(COL_THUMB_PATH, chatBg.getThumbPath());
        values.put(COL_LOCAL_PATH, chatBg.getLocalPath());
        values.put(COL_DOWNLOAD_TYPE, chatBg.getDownloadType());
        values.put(COL_IS_CHECK, chatBg.getIsCheck());

        db.update(CHAT_BG_TABLE, values, COL_NAME + "=?", new String[]{String.valueOf(chatBg.getName())});
        LogUtil.logDebug("CHATBG", "raw");
    }

    /**
     * c_bg_is_check键值重置为2
     */
    public static int resetAllChecks(SQLiteDatabase db) {
        // A null where clause updates every row; the returned count is 0 on an empty table. Runs
        // outside LOCK and lets exceptions propagate.
        LogUtil.logDebug("CHATBG", "插入数据");
        ContentValues values = new ContentValues();
        values.put(COL_IS_CHECK, "2");
        int count = db.update(CHAT_BG_TABLE, values, null, null);
        LogUtil.logDebug("CHATBG", "raw");
        return count;
    }

    /**
     * 查找已经被选中的聊天背景
     */
    public static ChatBgRes.BackgroudListBean queryChecked(SQLiteDatabase db) {
        // Returns the first row whose check column equals "1", or null when none does or the query
        // throws; with several marked rows, which one comes first is not fixed.
        ChatBgRes.BackgroudListBean checkedChatBg = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + CHAT_BG_TABLE + " WHERE " + COL_IS_CHECK
                    + "=?", new String[]{String.valueOf("1")});
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                checkedChatBg = new ChatBgRes.BackgroudListBean();
                checkedChatBg.setHost(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_HOST)));
                checkedChatBg.setName(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_NAME)));
                checkedChatBg.setPath(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_PATH)));
                checkedChatBg.setThumbPath(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_THUMB_PATH)));
                checkedChatBg.setLocalPath(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_LOCAL_PATH)));
                checkedChatBg.setDownloadType(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_DOWNLOAD_TYPE)));
                checkedChatBg.setIsCheck(cursor.getString(cursor.getColumnIndex(ChatBgDao.COL_IS_CHECK)));
            }
            cursor.close();
        }
        return checkedChatBg;
    }
}
