package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.GetTeamNoticeRes;

/**
 * The teamManager flag lets the screen decide whether editing is offered.
 */
public interface TeamNoticeView extends BaseView {

    /**
     * 显示群公告
     * @param teamManager 是否群管理员
     * @param resContent 内容
     */
    void showTeamNotice(boolean teamManager, GetTeamNoticeRes resContent);

    /**
     * 显示提醒开关开关值
     * @param isNotice
     */
    void showNoticeSwitch(boolean isNotice);
}
