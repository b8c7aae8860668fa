package com.miritor.passionet.wallet.model;

import java.io.Serializable;

/**
 * <p>动作渠道列表</p>
 *
 */

public class TransactionChannel implements Serializable {
    /**
     *  渠道id 用于提现充值
     */
    public String id;

    /**
     *  渠道名称
     */
    public String channel;
    /**
     * logo地址
     */
    public String logo;
    /**
     * 手续费率
     */
    public float rate;
    /**
     * 最小提现金额;  单位 元
     */
    public double minFee;
    /**
     * 最大提现金额;  单位 元
     */
    public double maxFee;
    /**
     * 用于界面展示
     * 银行类型code
     */
    public String color;

    /**
     * 用于界面展示
     * 银行名称
     */
    public String account;

    /**
     * 用于界面展示
     * 银行前缀
     */
    public String account_prefix;

    /**
     * 用于界面展示
     * 银行后缀
     */
    public String account_suffix;

    /**
     * 默认渠道标识
     */
    public boolean defaultChannel;

    /**
     *  银行卡渠道code
     */
    public String channelCode;

    /**
     * 渠道分类  B:银行卡，W：第三方支付平台
     */
    public String category;
}
