/*
 * Wraps a single scope value for a post audit request, set by the constructor.
 */
package com.miritor.passionet.circle.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

/**
 * 圈子可查看的文章实体类
 */
public class PostAuditReq extends BaseReq {
    public int scope;

    public PostAuditReq(int scope) {
        this.scope = scope;
    }
}
