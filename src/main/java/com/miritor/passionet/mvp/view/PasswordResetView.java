package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.ResResetPwdCaptchaQuestionEntity;

/**
 * View contract for password reset; the captcha question entity arrives with the phone number and
 * the captcha code.
 */
public interface PasswordResetView extends BaseView {

    void showCaptchaQuestion(ResResetPwdCaptchaQuestionEntity resResetPwdCaptchaQuestionEntity, String phoneNum, String code);

    void hideLoading();

    void showError(String message);

    void showLoading();

    void showMessage(String message);

    void onResetSuccess();

    void onResetFailed();

    void onCaptchaRefresh();
}
