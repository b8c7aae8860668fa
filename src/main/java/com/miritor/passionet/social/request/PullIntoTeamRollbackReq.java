/*
 * Holds, on top of BaseReq, the same team id, member list and actType 0 as PullIntoTeamReq; the
 * list is stored by reference.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

import java.util.List;

public class PullIntoTeamRollbackReq  extends BaseReq {
    public int actType = 0;
    public String teamid;
    public List<String> members;

    public PullIntoTeamRollbackReq(String teamid, List<String> members) {
        this.teamid = teamid;
        this.members = members;
    }
}
