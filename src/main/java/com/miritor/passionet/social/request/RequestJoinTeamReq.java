/*
 * Holds a team id to ask to join; actType stays 0, and msg stays null unless assigned.
 */
package com.miritor.passionet.social.request;

public class RequestJoinTeamReq {

    public int actType = 0;
    public String teamid;
    public String msg;

    public RequestJoinTeamReq(String teamid) {
        this.teamid = teamid;
    }

}
