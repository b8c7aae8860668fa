/*
 * Contract for a Post list view: it replaces or appends posts and shows a separate recommended
 * list. It also ends a refresh, attaches or detaches the presenter, and updates one item by post
 * id and list position.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.bean.Post;

import java.util.List;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 动态列表页面
 */
public interface PostListView extends BaseView {

    void showPosts(List<Post> posts);

    void appendPosts(List<Post> posts);

    void showRecommendPosts(List<Post> posts);

    void showRefreshComplete();

    void attachPresenter();

    void detachPresenter();

    void resolveView();

    void onPostLikeChanged(long postId, int position);
}
