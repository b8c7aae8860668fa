/*
 * Holds the fields of a reply to a friend request: action type, target account, whether the
 * request is agreed, and optional memo and relation text. The constructor fills all five fields,
 * getters and setters change them one at a time, and toString prints them for logging.
 */
package com.miritor.passionet.social.request;

public class AcceptFriendReq {


    /**
     * actType : 1
     * actDst :
     * agree : 1
     * memo :
     * relation :
     */

    private int actType;
    private String actDst;
    private boolean agree;
    private String memo;
    private String relation;

    public AcceptFriendReq(int actType, String actSrc, String actDst, boolean agree, String memo, String relation) {
        this.actType = actType;
        this.actDst = actDst;
        this.agree = agree;
        this.memo = memo;
        this.relation = relation;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getActDst() {
        return actDst;
    }

    public void setActDst(String actDst) {
        this.actDst = actDst;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * String fields are wrapped in single quotes even when null, so actType 1, actDst "abc", agree
     * true, memo null and relation "" print as AcceptFriendReq{actType=1, actDst='abc',
     * agree=true, memo='null', relation=''}.
     */
    @Override
    public String toString() {
        return "AcceptFriendReq{" +
                "actType=" + actType +
                ", actDst='" + actDst + '\'' +
                ", agree=" + agree +
                ", memo='" + memo + '\'' +
                ", relation='" + relation + '\'' +
                '}';
    }
}
