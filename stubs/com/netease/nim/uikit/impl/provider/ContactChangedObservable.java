// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.impl.provider.ContactChangedObservable (listeners of friend and blacklist changes).
package com.netease.nim.uikit.impl.provider;

import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;

import java.util.List;

public class ContactChangedObservable {

    private final ObserverList<ContactChangedObserver> observers = new ObserverList<>();

    public void registerObserver(ContactChangedObserver observer, boolean register) {
        observers.register(observer, register);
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
