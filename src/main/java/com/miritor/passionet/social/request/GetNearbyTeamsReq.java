/*
 * Holds a paged query for teams near a point: query type, region and coordinates, and a page
 * number.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class GetNearbyTeamsReq extends BaseReq {

    /**
     * The page size stays 20 unless reassigned, while pageNumber comes from the caller; actType
     * stays 0.
     */
    public int pageSize = 20;
    public int actType = 0;
    public int queryType;
    public String regionSrc;
    public double lonSrc;
    public double latSrc;
    public int pageNumber;

    public GetNearbyTeamsReq(int queryType, String regionSrc, double lonSrc, double latSrc, int pageNumber) {
        this.queryType = queryType;
        this.regionSrc = regionSrc;
        this.lonSrc = lonSrc;
        this.latSrc = latSrc;
        this.pageNumber = pageNumber;
    }
}
