package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.MyTeamModel;

import java.util.List;

/**
 * Team list, plus per-team action results keyed by gid.
 */
public interface MyTeamView extends BaseView {

    /**
     * 显示我的群聊列表
     * @param data
     */
    void showMyTeams(List<MyTeamModel> data);

    /**
     * The result flag reports whether the action on that gid succeeded.
     */
    void showTeamAction(String gid, boolean result);
}
