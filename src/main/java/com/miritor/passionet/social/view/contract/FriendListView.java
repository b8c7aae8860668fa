/*
 * Callbacks for a friends list screen: the friend list, an empty state, error and message text,
 * and calls to show and hide loading.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.FriendInfoModel;

import java.util.List;

public interface FriendListView extends BaseView {

    void showMessage(String message);

    void showFriends(List<FriendInfoModel> resContent);

    void showLoading();

    void showError(String err);

    void hideLoading();

    void showEmpty();
}
