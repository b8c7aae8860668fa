/*
 * Callbacks for the log-out screen: loading state, the LogOutRes with its closable flag and
 * conditions, and success or failure.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.LogOutRes;

public interface LogOutView extends BaseView {

    void showLoading();

    void showLogOutInfo(LogOutRes logOutRes);

    void onLogOutSuccess();

    void onLogOutFailed();

    void hideLoading();
}
