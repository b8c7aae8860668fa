/*
 * Paging parameters for querying the favorites of one team, named by teamid. The caller gives the
 * page number, with 20 items per page and actType 0 by default; msgType starts at -1 and tag stays
 * null unless set.
 */
package com.netease.nim.uikit.common.collection.http.req;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class FavoriteQueryTeamReq extends BaseReq {

    /**
     * msgType : 0
     * pageNumber : 0
     * pageSize : 20
     * tag : substring
     * actType : 0
     * teamid : substring
     */

    public byte msgType = -1;
    public int pageSize = 20;
    public short actType = 0;
    public int pageNumber;
    public String teamid;
    public String tag;

    public FavoriteQueryTeamReq(int pageNumber, String teamid) {
        this.pageNumber = pageNumber;
        this.teamid = teamid;
    }
}
