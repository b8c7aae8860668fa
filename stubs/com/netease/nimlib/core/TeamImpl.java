// Stand-in for the NetEase IM SDK (the SDK's record behind Team): a team's state, and the copy handed to one viewing account.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class TeamImpl implements Team {
    final String id;
    String name;
    String icon;
    VerifyTypeEnum verifyType = VerifyTypeEnum.Apply;
    /** Server side only: members by account, and accounts waiting for approval. */
    final Map<String, TeamMemberImpl> members = new LinkedHashMap<>();
    final Set<String> applicants = new LinkedHashSet<>();
    /** Viewer side only. */
    private boolean myTeam;
    private TeamMessageNotifyTypeEnum notifyType = TeamMessageNotifyTypeEnum.All;
    private int memberCount;
    private String owner;

    TeamImpl(String id) {
        this.id = id;
    }

    String owner() {
        for (TeamMemberImpl m : members.values()) {
            if (m.type == TeamMemberType.Owner) {
                return m.account;
            }
        }
        return null;
    }

    /** Owner or manager. */
    boolean canManage(String account) {
        TeamMemberImpl m = members.get(account);
        return m != null && (m.type == TeamMemberType.Owner || m.type == TeamMemberType.Manager);
    }

    /** The team as the given account sees it. */
    TeamImpl viewFor(String viewer) {
        TeamImpl t = new TeamImpl(id);
        t.name = name;
        t.icon = icon;
        t.verifyType = verifyType;
        t.memberCount = members.size();
        t.owner = owner();
        TeamMemberImpl me = viewer == null ? null : members.get(viewer);
        t.myTeam = me != null;
        if (me != null) {
            t.notifyType = me.notifyType;
        }
        return t;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getCreator() {
        return owner;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public boolean isMyTeam() {
        return myTeam;
    }

    @Override
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        return notifyType;
    }

    @Override
    public String toString() {
        return "Team{" + id + ", " + name + ", members=" + memberCount + "}";
    }
}
