/*
 * Holds a transfer request. The constructor sets all six fields once. There are no getters, so the
 * fields are read only by whatever serializes the object.
 */
package com.miritor.passionet.social.request;

/**
 * 转账
 */
public class TransferMoneyReq {

    private int actType;
    private double amount;
    private String actDst;
    private String remark;
    private String channelCode;
    private String password;

    /**
     * The four String parameters sit next to each other, so swapping actDst, remark, channelCode
     * or password still compiles. Keep the order as declared.
     */
    public TransferMoneyReq(int actType, double amount, String actDst, String remark, String channelCode, String password) {
        this.actType = actType;
        this.amount = amount;
        this.actDst = actDst;
        this.remark = remark;
        this.channelCode = channelCode;
        this.password = password;
    }
}
