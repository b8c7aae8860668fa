/*
 * Events a comment input panel reports to its host: a delayed notice after a keyboard show
 * request, submissions against a post or a comment, and album picker visibility changes.
 */
package com.miritor.passionet.circle.view.widget.comment;

import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Post;

import java.util.List;

public interface CommentInputCallback {

    /**
     * 已请求显示输入法后的延迟回调
     */
    void onKeyboardShowRequested();

    void onPostCommentSubmitted(Post post, Comment replyTarget, String comment, List<String> paths);

    void onCommentSubmitted(Comment commentTarget, Comment replayTarget, String comment, List<String> paths);

    void onAlbumVisibilityChanged(boolean visible);
}
