/*
 * Carries one joined team and exposes it through the shared team interface and the NIM team
 * interface. Both getAvatar and getSmallIcon read small_icon, and setSmallIcon is the only
 * mutator, so changing the icon changes the avatar too.
 */
package com.miritor.passionet.social.model;

import com.netease.nim.uikit.data.socialinterface.TeamModelInterface;

/**
 * A team the user has joined, as listed by the server (getMyTeams) and cached in team_joined.
 */
public class MyTeamModel implements TeamBaseInfo, TeamModelInterface {

    public String teamid;
    public String tname;
    /**
     * 用户人数上限
     */
    public int maxusers;
    /**
     * 用户人数
     */
    public int size;
    public String large_icon;
    public String small_icon;
    public String intro;
    /**
     * 0 普通成员 1 管理员 2 群主；-1 未知
     */
    public byte role = -1;

    @Override
    public String getTeamId() {
        return teamid;
    }

    @Override
    public String getTeamName() {
        return tname;
    }

    @Override
    public String getAvatar() {
        return small_icon;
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

    @Override
    public void setSmallIcon(String smallIcon) {
        this.small_icon = smallIcon;
    }

    @Override
    public String getIntro() {
        return intro;
    }

    @Override
    public byte getRole() {
        return role;
    }
}
