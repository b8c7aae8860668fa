/*
 * Sets open to 1 and attaches a region plus coordinates; the constructor's lng argument is stored
 * in lon, and lat is stored unchanged.
 */
package com.miritor.passionet.social.request;

/**
 * 开启群可发现性
 */
public class TeamSettingOpenPublicReq {
    public int actType = 0;
    public String teamid;
    public int open = 1;
    public String region;
    public double lon;
    public double lat;

    public TeamSettingOpenPublicReq(String teamId, String region, double lng, double lat) {
        this.teamid = teamId;
        this.open = 1;
        this.region = region;
        this.lon = lng;
        this.lat = lat;
    }
}
