// Stand-in for com.alicom.phonenumberauthsdk.gatewayauth.TokenResultListener (Alibaba one-click phone number auth SDK, not served).
package com.alicom.phonenumberauthsdk.gatewayauth;

/** Receives the outcome of AlicomAuthHelper.getAuthToken. */
public interface TokenResultListener {

    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
