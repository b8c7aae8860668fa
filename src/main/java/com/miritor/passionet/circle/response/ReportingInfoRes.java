/*
 * Describes the post or comment being reported: its type and id, author name, content,
 * attachments, link, the report reasons to choose from, and the replied-to user.
 */
package com.miritor.passionet.circle.response;

import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.circle.bean.Link;
import com.miritor.passionet.circle.bean.ReplyUser;
import com.miritor.passionet.circle.bean.ReportReason;

import java.util.List;

/**
 * 圈子举报信息实体类
 */
public class ReportingInfoRes {
    public int type; //1.post、2:cmt
    public long id; //贴子或评论的Id
    public String userName;
    public String content;//内容
    public List<Attachment> attachs; // 贴子附件
    public Link link; //贴子链接
    public List<ReportReason> reason; //举报原因
    public ReplyUser reply; //回复@用户
}
