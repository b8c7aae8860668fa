/*
 * Sets the single page value of a post detail request through its constructor.
 */
package com.miritor.passionet.circle.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

/**
 * 圈子贴子详情
 */

public class PostDetailReq extends BaseReq {
    public int page; //如果传-1代表获取所有评论，传页码

    public PostDetailReq(int page) {
        this.page = page;
    }
}
