// Stand-in for the project's UI kit class com.netease.nim.uikit.data.utils.ReconnectionUtil (logs in to the IM again after a failed send).
package com.netease.nim.uikit.data.utils;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class ReconnectionUtil {

    private static final ReconnectionUtil INSTANCE = new ReconnectionUtil();

    public static ReconnectionUtil getInstance() {
        return INSTANCE;
    }

    /** Logs in again with the account and token of the last NimUIKit.login; does nothing before one. */
    public void reConnectionWanyi() {
        LoginInfo info = NimUIKitImpl.getLoginInfo();
        if (info != null) {
            NIMClient.getService(AuthService.class).login(info);
        }
    }
}
