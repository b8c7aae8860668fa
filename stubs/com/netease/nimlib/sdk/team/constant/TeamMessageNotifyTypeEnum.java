// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum): which team messages notify this member.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum {
    All(0), Manager(1), Mute(2);

    private final int value;

    TeamMessageNotifyTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
