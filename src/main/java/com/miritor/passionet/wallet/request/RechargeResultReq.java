/*
 * Query for a recharge's outcome, keyed by channel code and merchant trade number. The
 * two-argument constructor leaves trade_no null; the three-argument one also sets it.
 */
package com.miritor.passionet.wallet.request;

/**
 * <p>充值结果查询 请求类</p>
 *
 */

public class RechargeResultReq {
    /**
     * 交易渠道（code）
     */
    public String channelCode;
    /**
     * 第三方交易号
     */
    public String trade_no;
    /**
     * 商户交易号
     */
    public String out_trade_no;

    public RechargeResultReq(String channelCode, String out_trade_no) {
        this.channelCode = channelCode;
        this.out_trade_no = out_trade_no;
    }

    /**
     * Here the merchant number comes second and the third-party number last.
     */
    public RechargeResultReq(String channelCode, String out_trade_no, String trade_no) {
        this.channelCode = channelCode;
        this.out_trade_no = out_trade_no;
        this.trade_no = trade_no;
    }
}
