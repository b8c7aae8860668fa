/*
 * Contract through which a CircleMeRes result is handed to the view, plus a hook for attaching the
 * presenter.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.response.CircleMeRes;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 我的圈子
 */
public interface CircleMeView extends BaseView {

    void showCircleMe(CircleMeRes circleMeRes);

    void attachPresenter();
}
