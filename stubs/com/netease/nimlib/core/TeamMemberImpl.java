// Stand-in for the NetEase IM SDK (the SDK's record behind TeamMember): one account's membership of a team.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.TeamMember;

class TeamMemberImpl implements TeamMember {
    final String tid;
    final String account;
    TeamMemberType type = TeamMemberType.Normal;
    String teamNick;
    TeamMessageNotifyTypeEnum notifyType = TeamMessageNotifyTypeEnum.All;

    TeamMemberImpl(String tid, String account) {
        this.tid = tid;
        this.account = account;
    }

    TeamMemberImpl copy() {
        TeamMemberImpl c = new TeamMemberImpl(tid, account);
        c.type = type;
        c.teamNick = teamNick;
        c.notifyType = notifyType;
        return c;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public TeamMemberType getType() {
        return type;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    @Override
    public String toString() {
        return "TeamMember{" + tid + ", " + account + ", " + type + "}";
    }
}
