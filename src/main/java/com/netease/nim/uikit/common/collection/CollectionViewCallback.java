/*
 * Declares the results CollectionPresenter can send to its view: a shared failure signal,
 * per-scope page successes, and a delete outcome.
 */
package com.netease.nim.uikit.common.collection;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.netease.nim.uikit.common.collection.model.Collection;

import java.util.List;

/**
 * Page successes carry the page number, the items and a more-pages flag; on a failed delete the
 * presenter sends null as the list.
 */
public interface CollectionViewCallback extends BaseView {

    /**
     * 获取收藏历史失败
     * */
    void favoriteQueryFailed();

    /**
     * 个人--获取收藏历史成功
     * */
    void favoriteQueryPersonalSuccess(int pageNumber, List<Collection> collections, boolean hasMore);

    /**
     * 团队--获取收藏历史成功
     * */
    void favoriteQueryTeamSuccess(int pageNumber, List<Collection> collections, boolean hasMore);

    /**
     * 所有--获取收藏历史成功
     * */
    void favoriteQueryAllSuccess(int pageNumber, List<Collection> collections, boolean hasMore);

    /**
     * 删除记录
     * */
    void deleteCollectionsResult(boolean success, java.util.List<Collection> collectionList);

}
