/*
 * Contract that delivers a page of Post items, signals the end of pages, and sends per-post change
 * notices by id and list position.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.bean.Post;

import java.util.List;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 搜索动态
 */
public interface PostPageView extends BaseView {

    void showPostPage(List<Post> data);

    void showPageEnd();

    void onPostStateChanged(long postId, int position);
}
