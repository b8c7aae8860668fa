// Stand-in for the NetEase IM UI kit's team provider (com.netease.nim.uikit.impl.provider.DefaultTeamProvider): teams read from the IM SDK.
package com.netease.nim.uikit.impl.provider;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamProvider {

    public Team getTeamById(String teamId) {
        return teamId == null ? null : NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
    }
}
