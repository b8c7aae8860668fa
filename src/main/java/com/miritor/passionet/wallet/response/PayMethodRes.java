package com.miritor.passionet.wallet.response;

/**
 * <p>可用的支付方式</p>
 */
public class PayMethodRes {
    /**
     * 支付方式名称
     */
    public String name;
    /**
     * 支付方式标识 alipay、wechat、bank
     */
    public String code;
}
