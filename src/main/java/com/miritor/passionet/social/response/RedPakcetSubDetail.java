/*
 * Read-only record of one grabbed share. It is Serializable so it can be passed along as a whole.
 */
package com.miritor.passionet.social.response;

import java.io.Serializable;

/**
 * One share grabbed from a red packet.
 */
public class RedPakcetSubDetail implements Serializable {

    private String nickName;
    private String avator;
    /**
     * The date stays as the received text. It is never parsed here.
     */
    private String date;
    /**
     * A double, so a missing amount reads as 0.0.
     */
    private double amount;

    public String getNickName() {
        return nickName;
    }

    public String getAvator() {
        return avator;
    }

    public String getDate() {
        return date;
    }

    public double getAmount() {
        return amount;
    }
}
