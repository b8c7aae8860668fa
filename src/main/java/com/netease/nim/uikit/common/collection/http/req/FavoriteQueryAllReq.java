/*
 * Paging parameters for querying all favorites: the caller gives the page number, 20 items per
 * page, with msgType -1 and a null tag by default.
 */
package com.netease.nim.uikit.common.collection.http.req;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class FavoriteQueryAllReq extends BaseReq {

    public byte msgType = -1;
    public int pageSize = 20;
    public short actType = 0;
    public int pageNumber;
    public String tag;

    public FavoriteQueryAllReq(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
