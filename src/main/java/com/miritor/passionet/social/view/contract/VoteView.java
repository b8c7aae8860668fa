package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.Vote;
import com.miritor.passionet.social.model.VoteOptionVoter;

import java.util.List;

/**
 * Voter and vote lists are paged: remainCount is what is left to load, and firstTime tells a first
 * load from an appended page.
 */
public interface VoteView extends BaseView {

    /**
     * 显示发起的投票id
     * @param data
     */
    void showVoteId(long data);

    /**
     * 显示投票信息
     * @param data
     */
    void showVote(Vote data);

    /**
     * 显示投票成员列表
     *  @param success
     * @param total
     * @param voters
     * @param page
     * @param hasMore
     */
    void showVoters(boolean success, int total, List<VoteOptionVoter> voters, int page, boolean hasMore);

    /**
     * 显示投票结果
     * @param success 是否成功
     * @param resContent 数据
     */
    void showVoteResult(boolean success, Vote resContent);

    /**
     * 显示所有投票列表
     * @param success
     * @param data
     * @param page
     * @param hasMore
     */
    void showVoteList(boolean success, List<Vote> data, int page, boolean hasMore);
}
