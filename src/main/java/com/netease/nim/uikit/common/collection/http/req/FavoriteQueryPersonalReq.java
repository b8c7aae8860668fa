/*
 * Paging parameters for querying the favorites of one chat partner, named by dstAct. The caller
 * gives the page number, with 20 items per page and actType 0 by default; msgType starts at -1 and
 * tag stays null unless set.
 */
package com.netease.nim.uikit.common.collection.http.req;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class FavoriteQueryPersonalReq extends BaseReq {

    /**
     * msgType : 0
     * pageNumber : 0
     * pageSize : 20
     * tag : substring
     * actType : 0
     * dstAct : substring
     */

    public byte msgType = -1;
    public int pageSize = 20;
    public short actType = 0;
    public int pageNumber;
    public String dstAct;
    public String tag;

    public FavoriteQueryPersonalReq(int pageNumber, String dstAct) {
        this.pageNumber = pageNumber;
        this.dstAct = dstAct;
    }
}
