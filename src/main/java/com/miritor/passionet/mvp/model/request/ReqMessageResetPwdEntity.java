/*
 * Request body for resetting the password with an SMS captcha; the three values are set once and
 * have no getters.
 */
package com.miritor.passionet.mvp.model.request;

/**
 * Password reset with the SMS captcha: phone, captcha and new password.
 */
public class ReqMessageResetPwdEntity {
    private String mobile;
    private String captcha;
    private String password;

    public ReqMessageResetPwdEntity(String mobile, String captcha, String password) {
        this.mobile = mobile;
        this.captcha = captcha;
        this.password = password;
    }
}
