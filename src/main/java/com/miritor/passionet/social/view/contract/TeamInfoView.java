package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.TeamInfoModel;

/**
 * 显示群信息
 */
public interface TeamInfoView extends BaseView {

    /**
     * 显示群信息
     * @param teamInviteInfoModel
     */
    void showTeamInfo(TeamInfoModel teamInviteInfoModel);


    /**
     * 显示邀请入群的结果
     * @param status
     * @param msg
     * @param teamId
     */
    void showInviteResult(int status, String msg, String teamId);
}
