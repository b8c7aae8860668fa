// Stand-in for com.alicom.phonenumberauthsdk.gatewayauth.AlicomAuthHelper (Alibaba one-click phone number auth SDK, not served).
package com.alicom.phonenumberauthsdk.gatewayauth;

import android.content.Context;

import com.alicom.phonenumberauthsdk.gatewayauth.model.InitResult;
import com.alicom.phonenumberauthsdk.gatewayauth.model.VendorConfig;

import java.util.List;

/**
 * One-click phone number auth through the carrier's mobile network. There is no carrier here: the
 * device reports no 4G auth and no SIM number, and a token request fails through the listener.
 */
public class AlicomAuthHelper {

    private static AlicomAuthHelper instance;

    private final Context context;
    private TokenResultListener listener;
    private boolean debugMode;

    private AlicomAuthHelper(Context context) {
        this.context = context;
    }

    public static synchronized AlicomAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new AlicomAuthHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public InitResult init() {
        return new InitResult(false, null);
    }

    public String getVersion() {
        return "stand-in";
    }

    public void getAuthToken(List<VendorConfig> vendorConfigs) {
        if (listener != null) {
            listener.onTokenFailed("no carrier network for one-click auth");
        }
    }
}
