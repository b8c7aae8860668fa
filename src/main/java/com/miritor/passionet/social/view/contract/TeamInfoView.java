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
     * @param maxCount
     * @param invitedNames
     * @param comeInfo
     */
    void showInviteResult(int maxCount, String invitedNames, String comeInfo);
}
