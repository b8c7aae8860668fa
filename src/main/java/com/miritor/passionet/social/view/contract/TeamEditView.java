package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * Carries both the current team name and the name after a successful edit.
 */
public interface TeamEditView extends BaseView {
    /**
     * 显示群昵称
     *
     * @param teamName
     */
    void showTeamName(String teamName);

    /**
     * 显示加载界面
     */
    void showLoading();

    /**
     * 显示修改错误
     *
     * @param err
     */
    void showEditError(String err);

    /**
     * 显示修改后群昵称
     *
     * @param teamName
     */
    void showUpdatedName(String teamName);
}
