// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.team.constant.VerifyTypeEnum): how a team takes join requests (join freely, by approval, or not at all).
package com.netease.nimlib.sdk.team.constant;

public enum VerifyTypeEnum {
    Free, Apply, Private
}
