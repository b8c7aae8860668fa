/*
 * Callbacks for syncing contacts to memos: a bare count, search results and a friend lookup
 * wrapped in ResponseBody, a business card and a synced memo list each tied to a list position,
 * and a loading call.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.MyBussinessDetailCard;
import com.miritor.passionet.social.model.SyncToMemoModel;
import com.miritor.passionet.social.response.GetFriendRes;
import com.miritor.passionet.social.response.SearchRelashionRes;

import java.util.List;

public interface SyncMemoView extends BaseView {

    void showCount(int count);

    /**
     * 显示查询结果
     * @param res
     */
    void showSearchResults(ResponseBody<List<SearchRelashionRes>> res);

    /**
     * Like showSyncedMemos, this carries a position with the data so the view can match the card
     * to a row in its list.
     */
    void showBusinessCard(MyBussinessDetailCard data, int position);

    /**
     * position is the row the user picked, passed back unchanged.
     */
    void showSyncedMemos(List<SyncToMemoModel> data, int position);

    void showLoading();
    /**
     * 显示查询好友结果
     * @param res
     */
    void showFriendResult(ResponseBody<GetFriendRes> res);


}
