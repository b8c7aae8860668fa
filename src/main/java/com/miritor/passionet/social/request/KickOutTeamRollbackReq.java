/*
 * Holds a team id and a list of member ids, stored by reference, with actType fixed at 0.
 */
package com.miritor.passionet.social.request;

import java.util.List;

public class KickOutTeamRollbackReq {

    public int actType = 0;
    public String teamid;
    public List<String> members;

    public KickOutTeamRollbackReq(String teamid, List<String> members) {
        this.teamid = teamid;
        this.members = members;
    }
}
