// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.activity.TeamMessageActivity (team chat).
package com.netease.nim.uikit.business.session.activity;

import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class TeamMessageActivity extends BaseMessageActivity {

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    public String getAccountName() {
        return TeamHelper.getTeamName(getIntent().getStringExtra("account"));
    }
}
