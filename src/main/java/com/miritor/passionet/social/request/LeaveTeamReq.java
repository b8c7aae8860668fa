/*
 * Holds the id of the team to leave; actType stays 0.
 */
package com.miritor.passionet.social.request;

public class LeaveTeamReq {

    public int actType = 0;
    public String teamid;

    public LeaveTeamReq(String teamid) {
        this.teamid = teamid;
    }
}
