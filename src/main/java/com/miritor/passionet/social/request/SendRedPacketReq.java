/*
 * Holds a send-red-packet request. The constructor sets all nine fields and nothing changes them
 * afterwards. There are no getters, so the values leave the object only through something that
 * reads the fields directly.
 */
package com.miritor.passionet.social.request;

/**
 * 发红包: packType 0 single, 1 group, 2 group share; targetType 0 a user, 1 a team.
 */
public class SendRedPacketReq {

    private int actType;
    private int packType;
    private int count;
    private double amount;
    private String actDst;
    private int targetType;
    private String message;
    private String channelCode;
    private String sign;

    /**
     * All parameters are taken by position, and several are int or String side by side (actType,
     * packType, count; actDst, message, channelCode, sign). Swapped arguments of the same type
     * still compile, so keep this order.
     */
    public SendRedPacketReq(int actType, int packType, int count, double amount, String actDst, int targetType, String message, String channelCode, String sign) {
        this.actType = actType;
        this.packType = packType;
        this.count = count;
        this.amount = amount;
        this.actDst = actDst;
        this.targetType = targetType;
        this.message = message;
        this.channelCode = channelCode;
        this.sign = sign;
    }
}
