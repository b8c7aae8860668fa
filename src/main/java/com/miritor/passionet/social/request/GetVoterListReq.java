/*
 * Adds paging to BaseReq: size stays 20 and page comes from the constructor.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class GetVoterListReq extends BaseReq {

    public int size = 20;
    public int page;

    public GetVoterListReq(int page) {
        this.page = page;
    }
}
