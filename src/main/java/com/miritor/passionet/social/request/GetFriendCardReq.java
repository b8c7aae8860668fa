/*
 * Holds an action type and a friend account for fetching a friend card, with a getter and setter
 * for each.
 */
package com.miritor.passionet.social.request;

public class GetFriendCardReq {


    /**
     * actType : 0
     * actFrd :
     */

    private byte actType;
    private String actFrd;

    /**
     * actType is a byte, so an int literal must be cast, as in new GetFriendCardReq((byte) 0, id).
     */
    public GetFriendCardReq(byte actType, String actFrd) {
        this.actType = actType;
        this.actFrd = actFrd;
    }

    public byte getActType() {
        return actType;
    }

    public void setActType(byte actType) {
        this.actType = actType;
    }

    public String getActFrd() {
        return actFrd;
    }

    public void setActFrd(String actFrd) {
        this.actFrd = actFrd;
    }
}
