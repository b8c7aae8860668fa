// Stand-in for com.alicom.phonenumberauthsdk.gatewayauth.model.InitResult (Alibaba one-click phone number auth SDK, not served).
package com.alicom.phonenumberauthsdk.gatewayauth.model;

/** What AlicomAuthHelper.init found: whether 4G auth is possible and the SIM's number. */
public class InitResult {

    private final boolean can4GAuth;
    private final String simPhoneNumber;

    public InitResult(boolean can4GAuth, String simPhoneNumber) {
        this.can4GAuth = can4GAuth;
        this.simPhoneNumber = simPhoneNumber;
    }

    public boolean isCan4GAuth() {
        return can4GAuth;
    }

    public String getSimPhoneNumber() {
        return simPhoneNumber;
    }
}
