/*
 * Request body for sign-up, built in one constructor call. Many neighbouring parameters are
 * Strings, so swapping two of them, for example mobile and captcha, still compiles. Nothing can be
 * read back after construction.
 */
package com.miritor.passionet.mvp.model.request;

/**
 * Sign-up: nickname, phone, the SMS captcha, password, device, register type, referrer (invite code) and app id.
 */
public class ReqRegisterUserEntity {
    private String nickName;
    private String mobile;
    private String captcha;
    private String password;
    private String deviceId;
    private String registerType;
    private String referrer;
    private String appId;

    public ReqRegisterUserEntity(String nickName, String mobile, String captcha, String password, String deviceId, String registerType, String referrer, String appId) {
        this.nickName = nickName;
        this.mobile = mobile;
        this.captcha = captcha;
        this.password = password;
        this.deviceId = deviceId;
        this.registerType = registerType;
        this.referrer = referrer;
        this.appId = appId;
    }
}
