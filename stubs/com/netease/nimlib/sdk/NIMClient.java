// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.NIMClient): start-up, the services, and the log-in status; everything is kept in memory on this machine (com.netease.nimlib.core.LocalServer).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.core.LocalServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;

public final class NIMClient {
    private NIMClient() {
    }

    /** Starts the SDK (a fresh start: earlier state is dropped) and logs in with info when it is given. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        LocalServer.get().init(context, options);
        AVChatManager.getInstance().reset();
        if (info != null) {
            try {
                LocalServer.get().login(info.getAccount(), info.getToken());
            } catch (LocalServer.ImException e) {
                // the automatic log-in failed: the app sees UNLOGIN and logs in itself
            }
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return LocalServer.get().service(clazz);
    }

    public static StatusCode getStatus() {
        return LocalServer.get().status();
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        SDKOptions options = LocalServer.get().options();
        if (options != null) {
            options.statusBarNotificationConfig = config;
        }
    }

    /**
     * For tests: runs action as another account (created if unknown). Services called inside act for that
     * account, and observers registered inside keep getting that account's events, so both ends of a chat can
     * be driven in one run.
     */
    public static void runAs(String account, Runnable action) {
        LocalServer.get().runAs(account, action);
    }
}
