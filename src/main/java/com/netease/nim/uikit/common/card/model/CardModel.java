/*
 * Mutable data holder for a card number and version. CardService.postCard sends it as the POST
 * body, and toString prints both fields.
 */
package com.netease.nim.uikit.common.card.model;

public class CardModel {
    private long cardNo;
    private int version;

    public CardModel(long cardNo, int version) {
        this.cardNo = cardNo;
        this.version = version;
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

    @Override
    public String toString() {
        return "CardModel{" +
                "cardNo=" + cardNo +
                ", version=" + version +
                '}';
    }
}
