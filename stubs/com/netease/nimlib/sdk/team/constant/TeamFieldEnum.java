// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.team.constant.TeamFieldEnum): team properties that can be changed.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, ICON, VerifyType
}
