/*
 * Field holder for a new comment or reply with no constructor, so callers assign each field; unset
 * ids stay 0 and references null.
 */
package com.miritor.passionet.circle.request;

import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.commonsdk.http.req.BaseReq;

import java.util.List;

/**
 * 添加评论实体类
 */
public class SendCommentReq extends BaseReq {

    public String penname; //创建贴子的笔名
    public long postId; //贴子的id
    public long cmtId;//被点赞或评论回复评论的id
    public String reply;//回复给评论人的钉划
    public String text;
    public List<Attachment> attach;

}
