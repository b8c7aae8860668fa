/*
 * Adds only actType, which stays 0, to BaseReq for listing the caller's teams.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class GetMyTeamsReq extends BaseReq {

    public int actType = 0;

}
