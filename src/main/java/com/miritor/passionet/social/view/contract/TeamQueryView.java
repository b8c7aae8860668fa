package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.QueryTeamModel;

import java.util.List;

/**
 * Paged team lists; page tells which page arrived and hasMore whether another one follows.
 */
public interface TeamQueryView extends BaseView {

    /**
     * 显示群查询结果
     * @param teamId
     * @param isMember
     */
    void showQueryResult(String teamId, boolean isMember);

    /**
     * 显示群列表
     * @param success
     * @param type
     * @param page
     * @param data
     * @param hasMore
     */
    void showTeams(boolean success, int type, int page, List<QueryTeamModel> data, boolean hasMore);

    /**
     * 显示群排行列表
     * @param success
     * @param page
     * @param data
     * @param hasMore
     */
    void showTeamsPage(boolean success, int page, List<QueryTeamModel> data, boolean hasMore);
}
