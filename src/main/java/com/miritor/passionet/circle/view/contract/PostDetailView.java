/*
 * Contract for a post detail view. Loads of the post and of its like users report a success flag,
 * an int page type and the response. Comment, like and follow results report a flag with the post
 * id. handlePostDetailNotworkError returns whether the view dealt with the error, and deletion has
 * only a success callback.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.response.GetPostLikeUserRes;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.response.PostDetailRes;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 动态详情（加载、评论、点赞、关注、删除、点赞用户）
 */
public interface PostDetailView extends BaseView {

    void getPostDetailResult(boolean success, int loadPageType, PostDetailRes response);

    boolean handlePostDetailNotworkError();

    void sendCommentOnPostResult(boolean success, long postId, Comment comment);

    void postLikeResult(boolean success, long postId, int opType, LikeRes response);

    void followResult(boolean success, long postId);

    void postDeleteSuccess();

    void getPostLikeUserResult(boolean success, int loadPageType, GetPostLikeUserRes response);
}
