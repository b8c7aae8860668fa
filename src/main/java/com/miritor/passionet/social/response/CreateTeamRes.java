/*
 * Read-only result of creating a team. teamid stays null until a field-level parser fills it.
 */
package com.miritor.passionet.social.response;

/**
 * 创建群组的结果：新群的id
 */
public class CreateTeamRes {

    private String teamid;

    public String getTeamid() {
        return teamid;
    }
}
