// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.impl.provider.UserInfoObservable (listeners of user info changes).
package com.netease.nim.uikit.impl.provider;

import com.netease.nim.uikit.api.model.user.UserInfoObserver;

import java.util.List;

public class UserInfoObservable {

    private final ObserverList<UserInfoObserver> observers = new ObserverList<>();

    public void registerObserver(UserInfoObserver observer, boolean register) {
        observers.register(observer, register);
    }

    public void notifyUserInfoChanged(List<String> accounts) {
        for (UserInfoObserver o : observers) {
            o.onUserInfoChanged(accounts);
        }
    }
}
