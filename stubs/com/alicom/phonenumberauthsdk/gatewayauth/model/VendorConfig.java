// Stand-in for com.alicom.phonenumberauthsdk.gatewayauth.model.VendorConfig (Alibaba one-click phone number auth SDK, not served).
package com.alicom.phonenumberauthsdk.gatewayauth.model;

/** One carrier's credentials for the auth SDK. */
public class VendorConfig {

    private String keyParam;
    private String vendorKey;
    private String vendorAccessId;
    private String vendorAccessSecret;

    public void setKeyParam(String keyParam) {
        this.keyParam = keyParam;
    }

    public void setVendorKey(String vendorKey) {
        this.vendorKey = vendorKey;
    }

    public void setVendorAccessId(String vendorAccessId) {
        this.vendorAccessId = vendorAccessId;
    }

    public void setVendorAccessSecret(String vendorAccessSecret) {
        this.vendorAccessSecret = vendorAccessSecret;
    }
}
