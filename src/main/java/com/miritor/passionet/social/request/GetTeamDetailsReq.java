/*
 * Adds the team id, set by the constructor, to BaseReq for a team-details query.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class GetTeamDetailsReq extends BaseReq {

    public String teamid;

    public GetTeamDetailsReq(String teamid) {
        this.teamid = teamid;
    }
}
