package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * View contract for bank account binding; showAccountInfo passes showBoolean as an int, not a
 * boolean.
 */
public interface AccountView extends BaseView {

    void onAccountBound();

    void onAccountUnbound();

    void onAccountSaved();

    void onFailure(String msg);

    void onAccountRefreshed();

    void showAccountInfo(String bankName, String accountNum, int showBoolean);

    void showError(String message);

    void hideLoading();

    void showLoading();

    void showMessage(String msg);

    void detachPresenter();

    void resolveView();

    void attachPresenter();
}
