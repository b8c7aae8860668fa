// Stand-in for the NetEase IM SDK (the SDK's record behind NimUserInfo): a copy of an account's profile.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

class UserInfoImpl implements NimUserInfo {
    private final String account;
    private final String name;
    private final String avatar;

    UserInfoImpl(String account, String name, String avatar) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
