/*
 * Immutable holder of one card number. getCardNo is its only accessor, and nothing can change the
 * value after construction.
 */
package com.miritor.passionet.social.request;

/**
 * 查询谁收到了名片; the card number is appended to the whoReciveCard path.
 */
public class WhoReceivedCardReq {

    private long cardNo;

    public WhoReceivedCardReq(long cardNo) {
        this.cardNo = cardNo;
    }

    public long getCardNo() {
        return cardNo;
    }
}
