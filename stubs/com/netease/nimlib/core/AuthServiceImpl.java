// Stand-in for the NetEase IM SDK (its AuthService and AuthServiceObserver): log-in of this device against LocalServer.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

class AuthServiceImpl implements AuthService, AuthServiceObserver {

    @Override
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        return new Call<LoginInfo>() {
            @Override
            LoginInfo run() {
                LocalServer.get().login(info == null ? null : info.getAccount(), info == null ? null : info.getToken());
                return info;
            }
        }.future();
    }

    @Override
    public void logout() {
        LocalServer.get().logout();
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        LocalServer.get().observe(LocalServer.Event.ONLINE_STATUS, observer, register);
    }
}
