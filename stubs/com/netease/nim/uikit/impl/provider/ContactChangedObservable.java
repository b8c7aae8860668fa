// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.impl.provider.ContactChangedObservable (listeners of friend and blacklist changes).
package com.netease.nim.uikit.impl.provider;

import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactChangedObservable {

    private final List<ContactChangedObserver> observers = new CopyOnWriteArrayList<>();

    public void registerObserver(ContactChangedObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    public void notifyAddedOrUpdated(List<String> accounts) {
        for (ContactChangedObserver o : observers) {
            o.onAddedOrUpdatedFriends(accounts);
        }
    }

    public void notifyDelete(List<String> accounts) {
        for (ContactChangedObserver o : observers) {
            o.onDeletedFriends(accounts);
        }
    }
}
