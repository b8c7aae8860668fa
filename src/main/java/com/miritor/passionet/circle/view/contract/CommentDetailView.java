/*
 * Contract for a comment detail view. Loading, replying and liking each report a success flag with
 * their data; likes also carry the comment id and an int type. Deletion reports only success, by
 * comment id. The network-error hook returns a boolean so the view can say whether it handled the
 * error.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.response.CommentDetailRes;
import com.miritor.passionet.circle.response.LikeRes;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 评论详情（加载、回复、点赞、删除）
 */
public interface CommentDetailView extends BaseView {

    void getCommentDetailResult(boolean success, int loadPage, CommentDetailRes response);

    boolean handleCommentDetailNetworkError();

    void sendCommentOnCommentResult(boolean success, Comment comment);

    void commentLikeResult(boolean success, long commentId, int type, LikeRes response);

    void commentDeleteSuccess(long commentId);
}
