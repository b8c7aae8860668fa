/*
 * Serializable recharge request holding the payment type, the amount as a double and the trade
 * channel code, each stored unchanged by its only constructor.
 */
package com.miritor.passionet.wallet.request;

import java.io.Serializable;

/**
 * <p>充值请求实体类</p>
 *
 */

public class RechargePayReq implements Serializable {
    /**
     * 类型(1为银行卡，2、第三方支付平台)
     */
    public int type;
    /**
     * 充值金额
     */
    public double amount;
    /**
     * 交易渠道（code）
     */
    public String channelCode;

    public RechargePayReq(int type, double amount, String channelCode) {
        this.type = type;
        this.amount = amount;
        this.channelCode = channelCode;
    }
}
