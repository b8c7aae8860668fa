/*
 * Pairs a team id with the new intro text, with actType left at 0.
 */
package com.miritor.passionet.social.request;

/**
 * 设置群简介
 */
public class TeamSettingIntroReq {
    public int actType = 0;
    public String teamid;
    public String intro;

    public TeamSettingIntroReq(String teamId, String intro) {
        this.teamid = teamId;
        this.intro = intro;
    }

}
