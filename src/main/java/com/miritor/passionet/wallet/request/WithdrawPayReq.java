/*
 * Withdrawal request carrying the type, channel id, amount and pay password.
 */
package com.miritor.passionet.wallet.request;

public class WithdrawPayReq {
    /**
     * 类型(1为银行卡，2、第三方支付平台)
     */
    public int type ;
    /**
     * 交易渠道（id）
     */
    public String channelId;
    /**
     * 提现金额
     */
    public double amount;
    /**
     * 支付密码
     */
    public String payPassword;

    /**
     * Parameter order differs from field order: amount comes before channelId, so callers pass
     * (type, amount, channelId, payPassword).
     */
    public WithdrawPayReq(int type, double amount, String channelId, String payPassword) {
        this.type = type;
        this.channelId = channelId;
        this.amount = amount;
        this.payPassword = payPassword;
    }
}
