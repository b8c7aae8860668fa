/*
 * Only the team id is passed in, so open stays 0 and no region or coordinates are sent.
 */
package com.miritor.passionet.social.request;

/**
 * 关闭群可发现性
 */
public class TeamSettingOpenPrivateReq {
    public int actType = 0;
    public String teamid;
    public int open = 0;

    public TeamSettingOpenPrivateReq(String teamId) {
        this.teamid = teamId;
    }
}
