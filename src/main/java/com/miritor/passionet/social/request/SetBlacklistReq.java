/*
 * Holds the account actDst and a flag to set or clear its blacklist entry; actType stays 0.
 */
package com.miritor.passionet.social.request;

public class SetBlacklistReq {

    public int actType = 0;
    public String actDst;
    public boolean flag;

    public SetBlacklistReq(String actDst, boolean flag) {
        this.actDst = actDst;
        this.flag = flag;
    }
}
