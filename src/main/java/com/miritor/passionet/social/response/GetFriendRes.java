/*
 * Carries one friend's details: memo, tels, a friend version number, relation, work data and a
 * card entity. All six are set together by the single constructor and can be read and written
 * through accessors.
 */
package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.CardInfo;

public class GetFriendRes {

    /**
     * memo	备注名
     tels	TEL字段
     oldVersion	好友版本号
     relation    关系
     workdata	名片数据
     cardInfo	名片实体
     */
    private String memo;
    private String tels;
    /**
     * A plain int, so it reads 0 until it is set and cannot show an absent version.
     */
    private int oldVersion;
    private String relation;
    private String workdata;
    private CardInfo cardInfo;

    /**
     * Stores the six arguments in the declared order. Memo and tels, then relation and workdata,
     * sit side by side as strings, so swapping either pair at a call site still compiles.
     */
    public GetFriendRes(String memo, String tels, int oldVersion, String relation, String workdata, CardInfo cardInfo) {
        this.memo = memo;
        this.tels = tels;
        this.oldVersion = oldVersion;
        this.relation = relation;
        this.workdata = workdata;
        this.cardInfo = cardInfo;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTels() {
        return tels;
    }

    public void setTels(String tels) {
        this.tels = tels;
    }

    public int getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(int oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getWorkdata() {
        return workdata;
    }

    public void setWorkdata(String workdata) {
        this.workdata = workdata;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    @Override
    public String toString() {
        // String concatenation renders cardInfo through its own toString, or as null, and prints
        // oldVersion unquoted as a number, for example oldVersion=3.
        return "GetFriendRes{" +
                "memo='" + memo + '\'' +
                ", tels='" + tels + '\'' +
                ", oldVersion=" + oldVersion +
                ", relation='" + relation + '\'' +
                ", workdata='" + workdata + '\'' +
                ", cardInfo=" + cardInfo +
                '}';
    }
}
