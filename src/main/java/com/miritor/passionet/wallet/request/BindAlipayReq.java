/*
 * Write-only request holder for binding an Alipay account; authCode and userId match the values
 * AuthResult parses from an authorization, and nothing in this class reads the fields back.
 */
package com.miritor.passionet.wallet.request;

/**
 * <p>绑定支付宝 请求类</p>
 */
public class BindAlipayReq {
    /**
     * 支付宝授权码
     */
    private String authCode;
    /**
     * 类型(1为绑定支付宝账户)
     */
    private int type;
    /**
     * 支付宝用户id
     */
    private String userId;

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
