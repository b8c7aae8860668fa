/*
 * Holds one page of team search results with the total count, page number and page size.
 */
package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.QueryTeamModel;

import java.util.List;

public class QueryTeamRes {

    /**
     * count : 12
     * pageNumber : 1
     * pageSize : 3
     */
    public int count;
    public int pageNumber;
    public int pageSize;
    public List<QueryTeamModel> aryGrp;

    @Override
    public String toString() {
        // Prints aryGrp through the list's own toString, so each QueryTeamModel appears as its own
        // toString renders it.
        return "QueryTeamRes{" +
                "count=" + count +
                ", pageNumber=" + pageNumber +
                ", pageSize=" + pageSize +
                ", aryGrp=" + aryGrp +
                '}';
    }
}
