// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.team.helper.TeamHelper (team names).
package com.netease.nim.uikit.business.team.helper;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamHelper {

    /** The team's name, or its id when the team is unknown or unnamed. */
    public static String getTeamName(String teamId) {
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        return team == null || TextUtils.isEmpty(team.getName()) ? teamId : team.getName();
    }
}
