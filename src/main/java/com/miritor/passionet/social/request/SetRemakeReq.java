package com.miritor.passionet.social.request;

/**
 * Sets an alias and phone numbers for the contact in actDst.
 */
public class SetRemakeReq {

    /**
     * actType : 0
     * actSrc :
     * actDst :
     * tels : list of phone numbers
     * alias : 又在偷偷在windows电脑里玩我游戏
     */

    public short actType;
    public String actSrc;
    public String actDst;
    public String alias;
    /**
     * Sent as an array, not a List, and null unless assigned.
     */
    public String[] tels;

}
