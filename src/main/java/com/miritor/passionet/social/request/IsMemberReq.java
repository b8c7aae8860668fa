/*
 * Adds actType 0 and a team id to BaseReq for asking whether the caller belongs to that team.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class IsMemberReq extends BaseReq {

    public int actType = 0;
    public String teamid;

    public IsMemberReq(String teamid) {
        this.teamid = teamid;
    }

}
