/*
 * Describes a report against a post or comment. The constructor fills type, id and reason only, so
 * description stays null until it is assigned directly.
 */
package com.miritor.passionet.circle.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

/**
 * 举报实体类
 */

public class ReportingReq extends BaseReq {
    public int type; //type 1: post 2: cmt
    public long id;//举报的贴子或者评论的id
    public String reason;//举报原因
    public String description;//text描述，当reason='其他'时,需要输入详细理由

    public ReportingReq(int type, long id, String reason) {
        this.type = type;
        this.id = id;
        this.reason = reason;

    }
}
