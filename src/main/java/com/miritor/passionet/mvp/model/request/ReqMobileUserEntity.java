/*
 * Request body for captcha log-in; the phone, captcha and device token are fixed at construction
 * and have no accessors.
 */
package com.miritor.passionet.mvp.model.request;

/**
 * Log-in with a phone number and the SMS captcha sent to it.
 */
public class ReqMobileUserEntity {
    private String mobile;
    private String captcha;
    private String deviceToken;

    public ReqMobileUserEntity(String mobile, String captcha, String deviceToken) {
        this.mobile = mobile;
        this.captcha = captcha;
        this.deviceToken = deviceToken;
    }
}
