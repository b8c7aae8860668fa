package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.response.GetUserRankRes;

/**
 * Input errors are keyed by input type so the matching field can be flagged.
 */
public interface UserRankView extends BaseView {
    /**
     * 显示输入错误
     * @param inputType input键值
     * @param res 提示信息
     */
    void showError(int inputType, String res);

    /**
     * 显示用户排行数据
     * @param userRank
     */
    void showUserRank(GetUserRankRes userRank);

    /**
     * 显示用户信息
     * @param userInfo
     * @param isFriend
     */
    void showUserInfo(UserInfoModel userInfo, boolean isFriend);

    /**
     * 显示屏蔽操作的结果
     * @param shielded
     * @param status
     * @param msg
     * @param uType
     * @param relation
     */
    void showRankResult(boolean shielded, int status, String msg, int uType, String relation);
}
