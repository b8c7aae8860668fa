// Part of the stand-ins for the NetEase IM UI kit's observables (ContactChangedObservable and the like): their listeners, each registered once.
package com.netease.nim.uikit.impl.provider;

import java.util.concurrent.CopyOnWriteArrayList;

class ObserverList<T> extends CopyOnWriteArrayList<T> {

    void register(T observer, boolean register) {
        if (register) {
            addIfAbsent(observer);
        } else {
            remove(observer);
        }
    }
}
