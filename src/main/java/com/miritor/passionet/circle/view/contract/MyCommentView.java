/*
 * Contract that delivers MyCommentRes lists with a type code, updates the tab by that type, and
 * has a separate callback for the empty case.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.response.MyCommentRes;

import java.util.List;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 我的评论
 */
public interface MyCommentView extends BaseView {

    void showMyComments(List<MyCommentRes> comments, int type);

    void showMyCommentTab(int type);

    void showMyCommentsEmpty();
}
