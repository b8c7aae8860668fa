/*
 * Holds a team returned by a query and exposes it through TeamBaseInfo, so code written against
 * that interface can read it. The getters map the snake-case public fields to the interface names.
 * degree, region, lon, lat and the two time strings are not part of the interface and are
 * reachable only as public fields or in toString.
 */
package com.miritor.passionet.social.model;

public class QueryTeamModel implements TeamBaseInfo {

    public String teamid;
    public String tname;
    public String small_icon;
    /**
     * 用户人数上限
     */
    public int maxusers;
    /**
     * 用户人数
     */
    public int size;
    public String intro;
    public int degree;

    public String region;
    public double lon;
    public double lat;

    public String createtime;
    public String updateTime;

    @Override
    public String getTeamId() {
        return teamid;
    }

    @Override
    public String getTeamName() {
        return tname;
    }

    @Override
    public int getMaxUsers() {
        return maxusers;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public String getSmallIcon() {
        return small_icon;
    }

    /**
     * The one mutator the interface requires; it overwrites small_icon in place.
     */
    @Override
    public void setSmallIcon(String smallIcon) {
        this.small_icon = smallIcon;
    }

    @Override
    public String getIntro() {
        return intro;
    }

    /**
     * Always returns -1 because this model has no role field, so -1 here means that no role is
     * known.
     */
    @Override
    public byte getRole() {
        return -1;
    }

    @Override
    public String toString() {
        return "QueryTeamModel{" +
                "teamid='" + teamid + '\'' +
                ", tname='" + tname + '\'' +
                ", degree=" + degree +
                ", maxusers=" + maxusers +
                ", size=" + size +
                ", small_icon='" + small_icon + '\'' +
                ", intro='" + intro + '\'' +
                ", region='" + region + '\'' +
                ", lon=" + lon +
                ", lat=" + lat +
                ", createtime='" + createtime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
