/*
 * Base for singleton data managers that share one static writable SQLite database and one static
 * login account id across every subclass. init stores the application context and, given a
 * non-empty id, calls setLoginUser, which opens the database on first use. isNotReady lets
 * subclasses refuse work until context, login and database are all set. closeDatabase and destroy
 * clear the shared state for every manager at once.
 */
package com.miritor.passionet.social.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.db.SocialDatabaseHelper;

public abstract class BaseDataManager {
    Context appContext;
    static String loginUserImAct;
    static SQLiteDatabase database;

    public void init(@NonNull Context context, String loginUserImAct) {
        LogUtil.logInfo(getClass().getName() + "->context=" + context + ", loginUserImAct=" + loginUserImAct);
        appContext = context.getApplicationContext();
        if (!TextUtils.isEmpty(loginUserImAct)) {
            setLoginUser(loginUserImAct);
        }
    }

    public synchronized void setLoginUser(@NonNull String imAct) {
        LogUtil.logInfo(getClass().getName() + "->loginUserImAct=" + imAct);
        loginUserImAct = imAct;
        if (null == database) {
            try {
                // If opening throws, only a warning is logged and database stays null, so
                // isNotReady keeps returning true.
                database = SocialDatabaseHelper.getInstance(appContext).getWritableDatabase();
            } catch (Exception e) {
                LogUtil.logWarn(e.getMessage());
            }
        }
    }

    public void closeDatabase() {
        LogUtil.logInfo(this.getClass().getName());
        if (null != database) {
            database.close();
            database = null;
        }
        loginUserImAct = null;
    }

    public void destroy() {
        LogUtil.logInfo(getClass().getName());
        if (null != database) {
            database.close();
            database = null;
        }
        loginUserImAct = null;
        // Unlike closeDatabase, this also drops the context, so init must run again before
        // isNotReady can return false.
        appContext = null;
    }

    protected boolean isNotReady() {
        final boolean ret = null == appContext || null == loginUserImAct || null == database;
        if (ret) {
            LogUtil.logWarn(getClass().getName() + "->incomplete initialization");
        }
        return ret;
    }
}
