// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.api.model.contact.ContactChangedObserver (friend and blacklist changes).
package com.netease.nim.uikit.api.model.contact;

import java.util.List;

public interface ContactChangedObserver {

    void onAddedOrUpdatedFriends(List<String> accounts);

    void onDeletedFriends(List<String> accounts);

    void onAddUserToBlackList(List<String> account);

    void onRemoveUserFromBlackList(List<String> account);
}
