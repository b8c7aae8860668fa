/*
 * Adds actType 0 and a team id, set by the constructor, to BaseReq to fetch personal settings in
 * that team.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class GetPersonalSettingReq extends BaseReq {

    public int actType = 0;
    public String teamid;

    public GetPersonalSettingReq(String teamid) {
        this.teamid = teamid;
    }

}
