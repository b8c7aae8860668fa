/*
 * Carries the page number for fetching a post's liking users, fixed at construction.
 */
package com.miritor.passionet.circle.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class GetPostLikeUserReq  extends BaseReq {
    public int page;

    public GetPostLikeUserReq(int page) {
        this.page = page;
    }
}
