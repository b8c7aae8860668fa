/*
 * Contract for acting on a Post. Results come back with a success flag and the Post, and the view
 * both reports and sets whether actions are enabled.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.bean.Post;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 动态审核
 */
public interface PostActionView extends BaseView {

    void onPostActionResult(boolean success, Post post);

    void showActionLoading();

    boolean isActionAvailable();

    void setActionEnabled(boolean enabled);
}
