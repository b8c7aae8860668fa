/*
 * Requests one page of vote results; the constructor sets only page, and size keeps its default
 * unless it is changed.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

/**
 * 投票结果列表
 */
public class VoteListReq extends BaseReq {
    // 页码
    public int page;
    // 每页加载记录数默认10条
    public int size = 10;

    public VoteListReq(int page) {
        this.page = page;
    }
}
