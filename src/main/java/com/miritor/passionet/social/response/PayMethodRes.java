/*
 * Read-only description of one pay channel, filled only by field-level parsing because there are
 * no setters. Every getter returns null for a value that was never filled.
 */
package com.miritor.passionet.social.response;

/**
 * 可用的支付方式 (balance, alipay, wechat ...), with the balance for the balance channel.
 */
public class PayMethodRes {

    private String channelCode;
    private String channelName;
    private String logo;
    /**
     * Kept as a String exactly as received, not as a number. No arithmetic happens here.
     */
    private String balance;

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getLogo() {
        return logo;
    }

    public String getBalance() {
        return balance;
    }
}
