/*
 * Callbacks for inviting friends to a group: the friends to invite, the count of successful
 * invites, the invited names as plain strings, and calls to show and hide loading.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.TeamInviteFriendModel;

import java.util.List;

public interface TeamInviteView extends BaseView {

    /**
     * 显示待邀请的好友
     * @param friendInfoModels
     */
    void showInviteFriends(List<TeamInviteFriendModel> friendInfoModels);

    /**
     * 显示邀请成功人数
     * @param count
     */
    void showInviteCount(int count);

    /**
     * 显示加载对话框
     */
    void showLoading();

    /**
     * 显示邀请列表
     * @param data
     */
    void showInvitedNames(List<String> data);

    /**
     * 隐藏加载
     */
    void hideLoading();
}
