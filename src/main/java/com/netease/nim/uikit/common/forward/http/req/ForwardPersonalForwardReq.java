/*
 * Request body for forwarding a saved favorite to one account. actType starts at 0, and msgExt
 * stays null unless the caller sets it.
 */
package com.netease.nim.uikit.common.forward.http.req;

/**
 * 收藏信息转发给个人
 */
public class ForwardPersonalForwardReq {
    public short actType = 0;
    // 收藏id
    public long id;
    // 目标账号
    public String dstAct;
    public String msgExt;

    public ForwardPersonalForwardReq(long id, String dstAct){
        this.id = id;
        this.dstAct = dstAct;
    }
}
