/*
 * Bundles one audit decision: the post id, whether it passes, and its topic list, all given
 * together to the constructor. The topic list is stored as the caller's reference.
 */
package com.miritor.passionet.circle.request;

import com.miritor.passionet.circle.bean.Topic;
import com.miritor.passionet.commonsdk.http.req.BaseReq;

import java.util.List;

/**
 * 圈子管理该圈的帖子
 */

public class PostAuditResultReq extends BaseReq {
    public long postId; //带审核的id
    public boolean pass; // 是否同意
    public List<Topic> topics; // 话题列表

    public PostAuditResultReq(long postId, boolean pass, List<Topic> topics) {
        this.postId = postId;
        this.pass = pass;
        this.topics = topics;
    }
}
