/*
 * Holds the account id of the friend to remove; actType stays 0.
 */
package com.miritor.passionet.social.request;

public class DeleteFriendReq {

    public int actType = 0;
    public String actDst;

    public DeleteFriendReq(String actDst) {
        this.actDst = actDst;
    }

}
