package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.IntegralRankRes;
import com.miritor.passionet.mvp.model.response.RankRes;
import com.miritor.passionet.social.model.UserInfoModel;

/**
 * View contract for the points ranking screen, including paging via page and pageSize.
 */
public interface IntegralRankView extends BaseView {

    void showRank(RankRes rankRes);

    void showLoading();

    void showIntegralRank(int rankType, IntegralRankRes rankRes, int page, int pageSize);

    void showUserInfo(UserInfoModel userInfoModel);

    void showRankStatus(int status);
}
