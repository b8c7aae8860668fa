/*
 * Holds a friend request to account actDst with message msg; actType stays 0, and memo and
 * relation stay null unless assigned.
 */
package com.miritor.passionet.social.request;

public class AddFriendReq {

    public int actType = 0;
    public String actDst;
    public String msg;
    public String memo;
    public String relation;

    public AddFriendReq(String actDst, String msg) {
        this.actDst = actDst;
        this.msg = msg;
    }

}
