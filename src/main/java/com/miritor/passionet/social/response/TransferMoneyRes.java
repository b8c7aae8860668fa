/*
 * Read-only payment order for a transfer. It has no channelCode or balance fields, so the caller
 * reads either orderString for Alipay or appid through sign for WeChat. Fields that do not apply
 * read as null.
 */
package com.miritor.passionet.social.response;

import com.google.gson.annotations.SerializedName;

/**
 * 转账的支付单: an order to pay by Alipay (orderString) or WeChat (appid ... sign).
 */
public class TransferMoneyRes {

    private String out_trade_no;
    private String orderString;
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Needed because package is a Java keyword. Without this annotation the JSON value would never
     * reach packages and getPackages would return null.
     */
    @SerializedName("package")
    private String packages;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getOrderString() {
        return orderString;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackages() {
        return packages;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
