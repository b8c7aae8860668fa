/*
 * Adds actType 0 and relation "0" to BaseReq; both are defaults that can be reassigned.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class GetFriendListReq extends BaseReq {
    public int actType = 0;
    public String relation = "0";
}
