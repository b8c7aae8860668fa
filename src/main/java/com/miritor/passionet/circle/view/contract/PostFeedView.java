/*
 * Contract that delivers Post lists to the view, updates the tab by an int code, offers a
 * presenter attach hook, and sends per-post change notices by id and position.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.bean.Post;

import java.util.List;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 我的动态
 */
public interface PostFeedView extends BaseView {

    void showFeedPosts(List<Post> posts);

    void showFeedTab(int code);

    void attachPresenter();

    void onFeedPostChanged(long postId, int position);
}
