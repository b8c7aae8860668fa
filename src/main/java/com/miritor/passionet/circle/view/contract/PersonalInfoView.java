/*
 * Contract for a view that receives a CirclePersonalInfoRes or an argument-free error call. Follow
 * results arrive either as a done flag with an int state or as a success flag, and per-item change
 * notices arrive by post id and position.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.response.CirclePersonalInfoRes;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 个人圈子页
 */
public interface PersonalInfoView extends BaseView {

    void showPersonalInfo(CirclePersonalInfoRes circlePersonalInfoRes);

    void showPersonalInfoError();

    void showFollowResult(boolean done, int state);

    void showFollowState(boolean success);

    void onFollowChanged(long postId, int position);
}
