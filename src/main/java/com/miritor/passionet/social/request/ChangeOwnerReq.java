/*
 * Holds a team id and the account that becomes its new owner, with actType fixed at 0.
 */
package com.miritor.passionet.social.request;

public class ChangeOwnerReq {

    public int actType = 0;
    public String teamid;
    public String newowner;

    public ChangeOwnerReq(String teamid, String newowner) {
        this.teamid = teamid;
        this.newowner = newowner;
    }

}
