/*
 * Carries the single integer type sent when querying the pay account.
 */
package com.miritor.passionet.social.request;

/**
 * 支付账户查询
 */
public class PayAccountReq {

    private int type;

    public PayAccountReq(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
