// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.impl.provider.OnlineStateChangeObservable (listeners of contacts' online state).
package com.netease.nim.uikit.impl.provider;

import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OnlineStateChangeObservable {

    private final List<OnlineStateChangeObserver> observers = new CopyOnWriteArrayList<>();

    public void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }
}
