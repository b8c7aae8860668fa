/*
 * Holds the id of the team to disband; actType stays 0.
 */
package com.miritor.passionet.social.request;

public class DisbandTeamReq {

    public int actType = 0;
    public String teamid;

    public DisbandTeamReq(String teamid) {
        this.teamid = teamid;
    }
}
