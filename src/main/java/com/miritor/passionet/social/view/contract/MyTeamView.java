package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.MyTeamModel;

import java.util.List;

/**
 * Team list, plus per-team membership results keyed by team id.
 */
public interface MyTeamView extends BaseView {

    /**
     * 显示我的群聊列表
     * @param data
     */
    void showMyTeams(List<MyTeamModel> data);

    /**
     * isMember reports whether the user is a member of that team.
     */
    void showTeamAction(String teamId, boolean isMember);
}
