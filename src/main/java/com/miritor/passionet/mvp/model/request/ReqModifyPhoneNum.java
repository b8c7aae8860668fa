/*
 * Request body for changing the phone number; only the mobile can be read back, and the captcha
 * cannot.
 */
package com.miritor.passionet.mvp.model.request;

/**
 * New phone number and the captcha sent to it.
 */
public class ReqModifyPhoneNum {
    private String mobile;
    private String captcha;

    public ReqModifyPhoneNum(String mobile, String captcha) {
        this.mobile = mobile;
        this.captcha = captcha;
    }

    public String getMobile() {
        return mobile;
    }
}
