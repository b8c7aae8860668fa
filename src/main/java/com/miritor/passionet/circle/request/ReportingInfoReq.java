/*
 * Names one post or comment by type code and id, both fixed at construction, to request its report
 * information.
 */
package com.miritor.passionet.circle.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

/**
 * 对圈子举报类型和评论的举报类型
 */
public class ReportingInfoReq extends BaseReq {
    public int type; //type 1: post 2: cmt
    public long id;//举报的贴子或者评论的id

    public ReportingInfoReq(int type, long id) {
        this.type = type;
        this.id = id;
    }
}
