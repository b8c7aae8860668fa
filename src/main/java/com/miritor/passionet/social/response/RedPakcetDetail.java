/*
 * Holds the details of one red packet: its owner, its totals, what the viewer grabbed and a list
 * of per-recipient entries. The constructor sets all twelve fields together, and plain getters and
 * setters then read or replace them one by one with no checks. Money values use mixed types:
 * amount and grabedAmount are strings while myAmount and remainAmoun are doubles, so callers
 * format or parse each one separately. No serialVersionUID is declared, so Java derives one from
 * the class shape, and adding or renaming a field breaks reading of earlier serialized copies.
 */
package com.miritor.passionet.social.response;

import java.io.Serializable;
import java.util.List;

/**
 * packType  1群发红包  2群分享红包
 * count amount 数量总金额  grabed 是否抢过 myAmount 抢的金额 remainCount remainAmoun剩余数量 grabedAmount
 * 已接受个数 message message 祝福语
 */
public class RedPakcetDetail implements Serializable {
    private String ownnerNickName;
    private String ownnerAvator;
    private int packType;
    private int count;
    private String amount;
    private boolean grabed;
    private double myAmount;
    private int remainCount;
    private double remainAmoun;
    private String grabedAmount;
    private String message;
    /**
     * The field keeps the same list reference the caller passes in, and getDetails returns it
     * unchanged, so later changes to that list show up here. Serializing this object also needs
     * the list and its elements to be serializable.
     */
    private List<RedPakcetSubDetail> details;

    /**
     * Arguments follow the field order. Neighbouring parameters share types, such as the two owner
     * strings or the packType and count ints, so swapping them still compiles.
     */
    public RedPakcetDetail(String ownnerNickName, String ownnerAvator, int packType, int count, String amount, boolean grabed, double myAmount, int remainCount, double remainAmoun, String grabedAmount, String message,List<RedPakcetSubDetail> details) {
        this.ownnerNickName = ownnerNickName;
        this.ownnerAvator = ownnerAvator;
        this.packType = packType;
        this.count = count;
        this.amount = amount;
        this.grabed = grabed;
        this.myAmount = myAmount;
        this.remainCount = remainCount;
        this.remainAmoun = remainAmoun;
        this.grabedAmount = grabedAmount;
        this.message = message;
        this.details = details;
    }

    public String getOwnnerNickName() {
        return ownnerNickName;
    }

    public void setOwnnerNickName(String ownnerNickName) {
        this.ownnerNickName = ownnerNickName;
    }

    public String getOwnnerAvator() {
        return ownnerAvator;
    }

    public void setOwnnerAvator(String ownnerAvator) {
        this.ownnerAvator = ownnerAvator;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isGrabed() {
        return grabed;
    }

    public void setGrabed(boolean grabed) {
        this.grabed = grabed;
    }

    public double getMyAmount() {
        return myAmount;
    }

    public void setMyAmount(double myAmount) {
        this.myAmount = myAmount;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public double getRemainAmoun() {
        return remainAmoun;
    }

    public void setRemainAmoun(double remainAmoun) {
        this.remainAmoun = remainAmoun;
    }

    public String getGrabedAmount() {
        return grabedAmount;
    }

    public void setGrabedAmount(String grabedAmount) {
        this.grabedAmount = grabedAmount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<RedPakcetSubDetail> getDetails() {
        return details;
    }

    public void setDetails(List<RedPakcetSubDetail> details) {
        this.details = details;
    }

    @Override
    public String toString() {
        // Nested entries print through the list's own toString, and a null string field prints as
        // null inside quotes.
        return "RedPakcetDetail{" +
                "ownnerNickName='" + ownnerNickName + '\'' +
                ", ownnerAvator='" + ownnerAvator + '\'' +
                ", packType=" + packType +
                ", count=" + count +
                ", amount='" + amount + '\'' +
                ", grabed=" + grabed +
                ", myAmount=" + myAmount +
                ", remainCount=" + remainCount +
                ", remainAmoun=" + remainAmoun +
                ", grabedAmount='" + grabedAmount + '\'' +
                ", message='" + message + '\'' +
                ", details=" + details +
                '}';
    }
}
