package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * View contract for logging in; showAccountInfo passes the IM account id, the token and the
 * account type.
 */
public interface AccountView extends BaseView {

    void onAccountBound();

    void onAccountUnbound();

    void onAccountSaved();

    void onFailure(String msg);

    void onAccountRefreshed();

    void showAccountInfo(String imAccId, String token, int accountType);

    void showError(String message);

    void hideLoading();

    void showLoading();

    void showMessage(String msg);

    void detachPresenter();

    void resolveView();

    void attachPresenter();
}
