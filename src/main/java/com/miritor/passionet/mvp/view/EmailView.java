package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * Callbacks for sending an email: start and end of loading, an error message, and success.
 */
public interface EmailView extends BaseView {
    void showLoading();

    void showError(String message);

    void hideLoading();

    void onEmailSent();
}
