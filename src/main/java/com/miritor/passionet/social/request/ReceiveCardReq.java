/*
 * Holds the sender account, a long card number and an int version for receiving a card, with a
 * getter and setter for each and a toString for logging.
 */
package com.miritor.passionet.social.request;

public class ReceiveCardReq {


    /**
     * sendAct :
     * cardNo : 164
     * version : 317
     */

    private String sendAct;
    private long cardNo;
    private int version;

    public ReceiveCardReq(String sendAct, long cardNo, int version) {
        this.sendAct = sendAct;
        this.cardNo = cardNo;
        this.version = version;
    }

    public String getSendAct() {
        return sendAct;
    }

    public void setSendAct(String sendAct) {
        this.sendAct = sendAct;
    }

    public long getCardNo() {
        return cardNo;
    }

    public void setCardNo(long cardNo) {
        this.cardNo = cardNo;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Example: sendAct "s1", cardNo 164, version 317 print as ReceiveCardReq{sendAct='s1',
     * cardNo=164, version=317}; a null sendAct prints as 'null'.
     */
    @Override
    public String toString() {
        return "ReceiveCardReq{" +
                "sendAct='" + sendAct + '\'' +
                ", cardNo=" + cardNo +
                ", version=" + version +
                '}';
    }
}
