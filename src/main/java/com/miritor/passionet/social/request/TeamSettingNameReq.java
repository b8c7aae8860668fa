/*
 * Sends a team id with the new name, which the constructor stores in the tname field.
 */
package com.miritor.passionet.social.request;

/**
 * 设置群名称
 */
public class TeamSettingNameReq {
    public int actType = 0;
    public String teamid;
    public String tname;

    public TeamSettingNameReq(String teamId, String name) {
        this.teamid = teamId;
        this.tname = name;
    }

}
