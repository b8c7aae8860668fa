/*
 * Read-only pay-account state. hasPassword reads false until a parser fills it.
 */
package com.miritor.passionet.social.response;

/**
 * 支付账户: whether a pay password is set.
 */
public class payAccountRes {

    private boolean hasPassword;

    public boolean isHasPassword() {
        return hasPassword;
    }
}
