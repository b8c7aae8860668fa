/*
 * Keeps process-wide static session state: the current account, a status-bar notification config,
 * the application context and a flag. The fields are plain statics with no synchronization, and
 * only setAccount passes its value on, to NimUIKit.
 */
package com.miritor.passionet.social.uikit;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class UiKitSession {
    private static String account;

    /**
     * Resets the local field only; it does not call NimUIKit.
     */
    public static void clearAccount() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        UiKitSession.account = account;
        NimUIKit.setAccount(account);
    }

    private static StatusBarNotificationConfig notificationConfig;

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        UiKitSession.notificationConfig = notificationConfig;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }


    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Stores the application context instead of the argument, so a passed Activity is not
        // held; a null argument throws NullPointerException.
        UiKitSession.context = context.getApplicationContext();
    }


    private static boolean flag;

    public static void setFlag(boolean flag) {
        UiKitSession.flag = flag;
    }

    public static boolean isFlag() {
        return flag;
    }

}
