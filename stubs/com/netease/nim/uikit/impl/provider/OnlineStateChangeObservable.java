// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.impl.provider.OnlineStateChangeObservable (listeners of contacts' online state).
package com.netease.nim.uikit.impl.provider;

import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;

public class OnlineStateChangeObservable {

    private final ObserverList<OnlineStateChangeObserver> observers = new ObserverList<>();

    public void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
        observers.register(observer, register);
    }
}
