package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.QueryTeamModel;

import java.util.List;

/**
 * Paged team lists; append or start tells whether a page adds to the list or resets it.
 */
public interface TeamQueryView extends BaseView {

    /**
     * 显示群查询结果
     * @param params
     * @param isExist
     */
    void showQueryResult(String params, boolean isExist);

    /**
     * 显示群列表
     * @param start
     * @param order
     * @param keyword
     * @param data
     * @param done
     */
    void showTeams(boolean start, int order, int keyword, List<QueryTeamModel> data, boolean done);

    /**
     * 显示群排行列表
     * @param start
     * @param order
     * @param data
     * @param append
     */
    void showTeamsPage(boolean start, int order, List<QueryTeamModel> data, boolean append);
}
