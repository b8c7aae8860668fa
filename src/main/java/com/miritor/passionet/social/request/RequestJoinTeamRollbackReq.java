/*
 * Holds a team id and a join mode; actType is a short that stays 0.
 */
package com.miritor.passionet.social.request;

public class RequestJoinTeamRollbackReq {

    public short actType = 0;
    public String teamid;
    public int joinMode;

    public RequestJoinTeamRollbackReq(String teamid, int joinMode) {
        this.teamid = teamid;
        this.joinMode = joinMode;
    }
}
