/*
 * Request body for forwarding a saved favorite to a team. actType starts at 0, and msgExt stays
 * null unless the caller sets it.
 */
package com.netease.nim.uikit.common.forward.http.req;

/**
 * 收藏信息转发给群聊
 */
public class ForwardTeamFavoriteReq {
    public short actType = 0;
    public long id;// 收藏id
    public String teamid;// 群id
    public String msgExt;

    public ForwardTeamFavoriteReq(long id, String teamid){
        this.id = id;
        this.teamid = teamid;
    }
}
