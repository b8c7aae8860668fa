/*
 * Adds to BaseReq a paged team search on queryContent; pageSize stays 20, actType stays 0, and
 * pageNumber is supplied.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class QueryTeamReq extends BaseReq {

    public int pageSize = 20;
    public int actType = 0;
    public String queryContent;
    public int pageNumber;

    public QueryTeamReq(String queryContent, int pageNumber) {
        this.queryContent = queryContent;
        this.pageNumber = pageNumber;
    }
}
