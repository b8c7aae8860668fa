/*
 * Holds the page number for a comment detail request, set once by the constructor.
 */
package com.miritor.passionet.circle.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

/**
 * 圈子评论详情请求实体类
 */

public class CommentDetailReq  extends BaseReq{
    public int page;

    public CommentDetailReq(int page) {
        this.page = page;
    }
}
