/*
 * Callbacks for verification codes: loading, errors, and the code-sent, verify-failed and verified
 * messages.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;

public interface VerifyCodeView extends BaseView {

    void showError(String errorMsg);

    void showSentCode(String msg);

    void showVerifyFailed(String msg);

    void showVerified(String msg);

    void showLoading();
}
