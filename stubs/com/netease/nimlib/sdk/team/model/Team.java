// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.team.model.Team): a team as seen by the logged-in account.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    String getName();

    String getIcon();

    String getCreator();

    int getMemberCount();

    /** True while the logged-in account is a member. */
    boolean isMyTeam();

    TeamMessageNotifyTypeEnum getMessageNotifyType();
}
