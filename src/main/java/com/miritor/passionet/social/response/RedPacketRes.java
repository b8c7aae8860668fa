/*
 * Carries red packet settings: a list of amount sub-entries plus upper and lower limits for single
 * and group packets, group count and total limits, and a message, all held as strings. Every field
 * is set by the single eight-argument constructor and can be changed later through setters; there
 * is no no-argument constructor.
 */
package com.miritor.passionet.social.response;

import java.util.List;

public class RedPacketRes {

    /**
     redPacketAmounts	[object]	是	红包金额限制
     singleRedPacketUpperLimit
     singleRedPacketLowerLimit
     groupRedPacketUpperLimit
     groupRedPacketLowerLimit
     groupRedPacketCountLimit
     groupRedPacketTotalLimit
     */

    private List<RedPacketSubRes> redPacketAmounts;
    /**
     * Limits are kept as strings, so callers must parse them before comparing; left as text, "200"
     * compares below "50" because '2' sorts before '5'.
     */
    private String singleRedPacketUpperLimit;
    private String singleRedPacketLowerLimit;
    private String groupRedPacketUpperLimit;
    private String groupRedPacketLowerLimit;
    private String groupRedPacketCountLimit;
    private String groupRedPacketTotalLimit;
    /**
     * A plain text message carried alongside the limits, set last in the constructor.
     */
    private String redPacketMessage;

    /**
     * Seven of the eight parameters are strings in a fixed order: single upper, single lower,
     * group upper, group lower, group count, group total, message. Swapping any two still
     * compiles, so call sites must follow this order.
     */
    public RedPacketRes(List<RedPacketSubRes> redPacketAmounts, String singleRedPacketUpperLimit, String singleRedPacketLowerLimit, String groupRedPacketUpperLimit, String groupRedPacketLowerLimit, String groupRedPacketCountLimit, String groupRedPacketTotalLimit, String redPacketMessage) {
        // The list reference is stored directly, so the caller and this object share it.
        this.redPacketAmounts = redPacketAmounts;
        this.singleRedPacketUpperLimit = singleRedPacketUpperLimit;
        this.singleRedPacketLowerLimit = singleRedPacketLowerLimit;
        this.groupRedPacketUpperLimit = groupRedPacketUpperLimit;
        this.groupRedPacketLowerLimit = groupRedPacketLowerLimit;
        this.groupRedPacketCountLimit = groupRedPacketCountLimit;
        this.groupRedPacketTotalLimit = groupRedPacketTotalLimit;
        this.redPacketMessage = redPacketMessage;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<RedPacketSubRes> getRedPacketAmounts() {
        return redPacketAmounts;
    }

    public void setRedPacketAmounts(List<RedPacketSubRes> redPacketAmounts) {
        this.redPacketAmounts = redPacketAmounts;
    }

    public String getSingleRedPacketUpperLimit() {
        return singleRedPacketUpperLimit;
    }

    public void setSingleRedPacketUpperLimit(String singleRedPacketUpperLimit) {
        this.singleRedPacketUpperLimit = singleRedPacketUpperLimit;
    }

    public String getSingleRedPacketLowerLimit() {
        return singleRedPacketLowerLimit;
    }

    public void setSingleRedPacketLowerLimit(String singleRedPacketLowerLimit) {
        this.singleRedPacketLowerLimit = singleRedPacketLowerLimit;
    }

    public String getGroupRedPacketUpperLimit() {
        return groupRedPacketUpperLimit;
    }

    public void setGroupRedPacketUpperLimit(String groupRedPacketUpperLimit) {
        this.groupRedPacketUpperLimit = groupRedPacketUpperLimit;
    }

    public String getGroupRedPacketLowerLimit() {
        return groupRedPacketLowerLimit;
    }

    public void setGroupRedPacketLowerLimit(String groupRedPacketLowerLimit) {
        this.groupRedPacketLowerLimit = groupRedPacketLowerLimit;
    }

    public String getGroupRedPacketCountLimit() {
        return groupRedPacketCountLimit;
    }

    public void setGroupRedPacketCountLimit(String groupRedPacketCountLimit) {
        this.groupRedPacketCountLimit = groupRedPacketCountLimit;
    }

    public String getGroupRedPacketTotalLimit() {
        return groupRedPacketTotalLimit;
    }

    public void setGroupRedPacketTotalLimit(String groupRedPacketTotalLimit) {
        this.groupRedPacketTotalLimit = groupRedPacketTotalLimit;
    }

    public String getRedPacketMessage() {
        return redPacketMessage;
    }

    public void setRedPacketMessage(String redPacketMessage) {
        this.redPacketMessage = redPacketMessage;
    }

    @Override
    public String toString() {
        // Renders redPacketAmounts through the list's toString, which calls each RedPacketSubRes
        // toString; string fields are quoted, so a null limit shows as
        // groupRedPacketCountLimit='null'.
        return "RedPacketRes{" +
                "redPacketAmounts=" + redPacketAmounts +
                ", singleRedPacketUpperLimit='" + singleRedPacketUpperLimit + '\'' +
                ", singleRedPacketLowerLimit='" + singleRedPacketLowerLimit + '\'' +
                ", groupRedPacketUpperLimit='" + groupRedPacketUpperLimit + '\'' +
                ", groupRedPacketLowerLimit='" + groupRedPacketLowerLimit + '\'' +
                ", groupRedPacketCountLimit='" + groupRedPacketCountLimit + '\'' +
                ", groupRedPacketTotalLimit='" + groupRedPacketTotalLimit + '\'' +
                ", redPacketMessage='" + redPacketMessage + '\'' +
                '}';
    }
}
