/*
 * Contract through which publishing steps report to the view. Releasability arrives with its
 * ReleasableRes and a flag, the pen name with its PenNameRes and the chosen string, and parsed
 * HTML as HtmlParseRes. Errors, warnings and saved drafts arrive as message strings, and a comment
 * result arrives with a success flag and the Comment.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.response.HtmlParseRes;
import com.miritor.passionet.circle.response.PenNameRes;
import com.miritor.passionet.circle.response.ReleasableRes;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 发布动态
 */
public interface PublishView extends BaseView {

    void showReleasable(ReleasableRes info, boolean releasable);

    void showPublishLoading();

    void showPenName(PenNameRes res, String penName);

    void showPublishError(String message);

    void showDraftSaved(String message);

    void showPublishSuccess();

    void showPublishRetry();

    void showHtmlParsed(HtmlParseRes response);

    void showPublishWarning(String content);

    void onCommentPublished(boolean success, Comment comment);
}
