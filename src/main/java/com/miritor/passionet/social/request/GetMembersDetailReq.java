/*
 * Adds the team id, set by the constructor, to BaseReq for a member-detail query.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class GetMembersDetailReq extends BaseReq {

    public String teamid;

    public GetMembersDetailReq(String teamid) {
        this.teamid = teamid;
    }
}
