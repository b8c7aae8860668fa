package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.ResResetPwdCaptchaQuestionEntity;

/**
 * View contract for password reset; the captcha arrives as both the entity and its question text
 * and background image.
 */
public interface PasswordResetView extends BaseView {

    void showCaptchaQuestion(ResResetPwdCaptchaQuestionEntity resResetPwdCaptchaQuestionEntity, String captchaQuestion, String bgImg);

    void hideLoading();

    void showError(String message);

    void showLoading();

    void showMessage(String message);

    void onResetSuccess();

    void onResetFailed();

    void onCaptchaRefresh();
}
