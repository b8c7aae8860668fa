/*
 * Holds a team id and the member ids to add to it; actType stays 0, and the list is stored by
 * reference.
 */
package com.miritor.passionet.social.request;

import java.util.List;

public class PullIntoTeamReq {

    public int actType = 0;
    public String teamid;
    public List<String> members;

    public PullIntoTeamReq(String teamid, List<String> members) {
        this.teamid = teamid;
        this.members = members;
    }
}
