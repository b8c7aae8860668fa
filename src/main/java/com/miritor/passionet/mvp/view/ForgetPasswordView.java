package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.ResResetPwdCaptchaQuestionEntity;
import com.miritor.passionet.mvp.model.response.ResSettingQuestionEntity;

/**
 * View contract for password recovery: choosing the way (SMS or security questions), setting the
 * questions, and resetting the password with a captcha or with the answers.
 */
public interface ForgetPasswordView extends BaseView {

    void showResetPwdType(int type);

    void onPasswordRecoverySent();

    void onSecurityQuestionSubmitted();

    void showSettingQuestion(ResSettingQuestionEntity entity);

    void showResetCaptchaQuestion(ResResetPwdCaptchaQuestionEntity entity);

    void onMobileResetSuccess();

    void onQuestionResetSuccess();
}
