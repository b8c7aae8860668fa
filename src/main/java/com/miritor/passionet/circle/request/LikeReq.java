package com.miritor.passionet.circle.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

/**
 * 圈子点赞请求
 */
public class LikeReq extends BaseReq {

    public long postId;
    /**
     * Per the note, 0 targets the post itself and 1 targets a comment.
     */
    public long cmtId;  //cmtId=0  贴子点赞/取消  cmtId=1  对评论点赞/取消
    public boolean liked; //liked=false  取消点赞
}
