/*
 * Request body for the phone security check; InviteCodePresenter.verifyMobile fills it from its
 * three string arguments unchanged.
 */
package com.miritor.passionet.mvp.model.request;

/**
 * Phone number security check for one-click auth: signature, timestamp and experiment id.
 */
public class ReqVerifyMobile {
    private String sign;
    private String ts;
    private String expId;

    public ReqVerifyMobile(String sign, String ts, String expId) {
        this.sign = sign;
        this.ts = ts;
        this.expId = expId;
    }
}
