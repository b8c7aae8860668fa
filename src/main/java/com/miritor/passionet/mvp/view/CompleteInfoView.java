/*
 * Callbacks for a profile-completion screen: showing the request entity, progress, errors and
 * toasts, and the final success or failure.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.request.ReqCompleteInfoEntity;

public interface CompleteInfoView extends BaseView {
    void showCompleteInfo(ReqCompleteInfoEntity reqCompleteInfoEntity);

    void hideProgress();

    void showError(String message);

    void showToast(String message);

    void showProgress3();

    void onCompleteSuccess();

    void onCompleteFailed();
}
