package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.FriendInfoModel;

import java.util.List;

/**
 * 好友选择视图
 */
public interface FriendSelectView extends BaseView {

    /**
     * 显示好友操作结果
     * @param params
     * @param action
     * @param reason
     */
    void showFriendAction(String params, int action, String reason);

    /**
     * 显示好友列表
     * @param reset
     * @param friendsData
     */
    void showFriendSelection(boolean reset, List<FriendInfoModel> friendsData);

    /**
     * 显示好友操作错误信息
     * @param friendUid
     * @param reason
     * @param action
     */
    void showFriendError(String friendUid, int reason, String action);

}
