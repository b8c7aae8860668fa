/*
 * Adds only actType, which stays 0, to the BaseReq fields for a blacklist query.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class GetBlacklistReq extends BaseReq {
    public int actType = 0;
}
