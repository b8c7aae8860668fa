/*
 * Holds a post, one page of its comments, and a flag telling whether more comments follow.
 */
package com.miritor.passionet.circle.response;

import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Post;

import java.util.List;

/**
 * 帖子详情实体类
 */

public class PostDetailRes {
    public boolean hasMore;
    public Post post;
    public List<Comment> comment;// 为-1代表获取所有评论，没有评论，显示空

}
