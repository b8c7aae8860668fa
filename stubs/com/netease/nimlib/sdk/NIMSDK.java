// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.NIMSDK): shortcuts to NIMClient.getService.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.team.TeamService;

public final class NIMSDK {
    private NIMSDK() {
    }

    public static MsgService getMsgService() {
        return NIMClient.getService(MsgService.class);
    }

    public static TeamService getTeamService() {
        return NIMClient.getService(TeamService.class);
    }
}
