/*
 * Holds a payment channel code and order numbers for a payment-result query.
 */
package com.miritor.passionet.social.request;

public class PayResultReq {

    public String channelCode;
    public String out_trade_no;
    public String trade_no;

    /**
     * The two-argument form leaves trade_no null; the three-argument form also sets it.
     */
    public PayResultReq(String channelCode, String out_trade_no) {
        this.channelCode = channelCode;
        this.out_trade_no = out_trade_no;
    }

    public PayResultReq(String channelCode, String out_trade_no, String trade_no) {
        this.channelCode = channelCode;
        this.out_trade_no = out_trade_no;
        this.trade_no = trade_no;
    }
}
