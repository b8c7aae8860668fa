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
     * @param userId
     * @param code
     * @param message
     */
    void showFriendAction(String userId, int code, String message);

    /**
     * 显示好友列表
     * @param success
     * @param friendsData
     */
    void showFriendSelection(boolean success, List<FriendInfoModel> friendsData);

    /**
     * 显示好友操作错误信息
     * @param userId
     * @param code
     * @param message
     */
    void showFriendError(String userId, int code, String message);

}
