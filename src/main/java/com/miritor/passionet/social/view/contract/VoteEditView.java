package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.request.VoteRequest;

/**
 * On an input error, the request args are passed back so the form can be kept.
 */
public interface VoteEditView extends BaseView {
    /**
     * 显示投票结果
     * @param success 是否成功
     * @param resContent 投票数据
     */
    void showVoteResult(boolean success, VoteRequest resContent);

    /**
     * 显示投票错误
     * @param success 是否成功
     * @param voteId 新投票的id
     * @param voteRequest 发布的投票
     */
    void showVoteError(boolean success, String voteId, VoteRequest voteRequest);
}
