/*
 * Request body pairing a phone number with its reset captcha; both are fixed at construction and
 * can be read through getters.
 */
package com.miritor.passionet.mvp.model.request;

/**
 * Phone and the reset captcha sent to it, checked before the reset.
 */
public class ReqResetPwdCaptchaEntity {
    private String mobile;
    private String captcha;

    public ReqResetPwdCaptchaEntity(String mobile, String captcha) {
        this.mobile = mobile;
        this.captcha = captcha;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCaptcha() {
        return captcha;
    }
}
