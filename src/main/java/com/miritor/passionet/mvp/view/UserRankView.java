/*
 * Callbacks that show a user's RankRes ranking summary and a user info model.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.RankRes;
import com.miritor.passionet.social.model.UserInfoModel;

public interface UserRankView extends BaseView {

    void showRank(RankRes rankRes);

    void showUserInfo(UserInfoModel userInfoModel);
}
