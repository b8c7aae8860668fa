package com.miritor.passionet.wallet.model;

import java.io.Serializable;

/**
 * Serializable so a channel can be passed between screens inside an Intent or Bundle.
 */
public class Channel implements Serializable {
    /**
     * 渠道名称
     */
    public String name;
    /**
     * logo url
     */
    public String logo;
    /**
     * 第三方支付平台标识 支付宝：alipay 微信：wxpay
     */
    public String code;
    /**
     * 标识用户可以绑定三方支付平台渠道数量
     */
    public int num;
}
