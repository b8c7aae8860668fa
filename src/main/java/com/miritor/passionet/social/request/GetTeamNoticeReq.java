/*
 * Adds the team id, set by the constructor, to BaseReq for fetching that team's notice.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class GetTeamNoticeReq extends BaseReq  {

    public String teamid;

    public GetTeamNoticeReq(String teamid) {
        this.teamid = teamid;
    }
}
