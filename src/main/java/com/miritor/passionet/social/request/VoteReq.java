/*
 * Sends one vote id with the chosen option ids and stores the list as given; @NonNull does not
 * itself reject null at runtime.
 */
package com.miritor.passionet.social.request;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

import java.util.List;

/**
 * 投票功能
 */

public class VoteReq extends BaseReq {
    // 投票ID
    public long voteId;
    // 选项id数组
    public List<Long> vote;

    public VoteReq(long voteId, @NonNull List<Long> vote) {
        this.voteId = voteId;
        this.vote = vote;
    }
}
