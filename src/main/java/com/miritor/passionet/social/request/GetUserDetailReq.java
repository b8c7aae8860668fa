/*
 * Adds actType 0 and the target account actDst, set by the constructor, to BaseReq for a
 * user-detail query.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class GetUserDetailReq extends BaseReq {
    public int actType = 0;
    public String actDst;

    public GetUserDetailReq(String actDst) {
        this.actDst = actDst;
    }
}
