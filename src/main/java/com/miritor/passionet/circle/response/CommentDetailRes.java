/*
 * Returns one comment, a page of its child replies, and whether more pages follow.
 */
package com.miritor.passionet.circle.response;

import com.miritor.passionet.circle.bean.Comment;

import java.util.List;

/**
 * 圈子评论详情实体类
 */
public class CommentDetailRes {
    public boolean hasMore;
    public Comment comment;
    public List<Comment> children; //为空代表没有回复，不为空代表有评论
}
