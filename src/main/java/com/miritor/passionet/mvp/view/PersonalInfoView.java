/*
 * Callbacks for a user's profile page: the user model with a flag for whether it is the viewer's
 * own, rank, circle info, follow state and relation details.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.circle.response.CirclePersonalInfoRes;
import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.response.GetUserRankRes;

public interface PersonalInfoView extends BaseView {

    void showLoading();

    void showStatus(int status, String message);

    void showUserInfo(UserInfoModel userInfoModel, boolean self);

    void showUserRank(GetUserRankRes getUserRankRes);

    void showCount(long postId, int position);

    void setFollowing(boolean followed);

    void setFollowState(boolean success, int status);

    /**
     * Passes blacklist state, a status code, a message, a user type and a relation string together
     * in one call.
     */
    void showRelation(boolean blacklist, int status, String msg, int uType, String relation);

    void showCircleInfo(CirclePersonalInfoRes circlePersonalInfo);
}
