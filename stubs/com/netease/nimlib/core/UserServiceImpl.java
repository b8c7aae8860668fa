// Stand-in for the NetEase IM SDK (its UserService and FriendService): user infos and the acting account's friends in LocalServer.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

class UserServiceImpl implements UserService, FriendService {

    @Override
    public NimUserInfo getUserInfo(String account) {
        return LocalServer.get().userInfo(account);
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String a : accounts) {
            NimUserInfo info = LocalServer.get().userInfo(a);
            if (info != null) {
                list.add(info);
            }
        }
        return FutureImpl.success(list);
    }

    private static String me() {
        return LocalServer.get().requireActor();
    }

    @Override
    public List<String> getFriendAccounts() {
        return LocalServer.get().friends(LocalServer.get().actor());
    }

    @Override
    public boolean isMyFriend(String account) {
        return LocalServer.get().friends(LocalServer.get().actor()).contains(account);
    }

    @Override
    public InvocationFuture<Void> addFriend(final String account) {
        return new Call<Void>() {
            @Override
            Void run() {
                LocalServer.get().addFriends(me(), account);
                return null;
            }
        }.future();
    }

    @Override
    public InvocationFuture<Void> deleteFriend(final String account) {
        return new Call<Void>() {
            @Override
            Void run() {
                LocalServer.get().removeFriends(me(), account);
                return null;
            }
        }.future();
    }
}
