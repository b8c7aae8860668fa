/*
 * Pairs a team id with the new small_icon value, leaving actType at its initial 0.
 */
package com.miritor.passionet.social.request;

/**
 * 更改群小图标
 */
public class TeamSettingIconReq {
    public int actType = 0;
    public String teamid;
    public String small_icon;

    public TeamSettingIconReq(String teamId, String small_icon) {
        this.teamid = teamId;
        this.small_icon = small_icon;
    }

}
