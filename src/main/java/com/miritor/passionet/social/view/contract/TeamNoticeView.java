package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.GetTeamNoticeRes;

/**
 * The success flag tells whether the notice could be loaded.
 */
public interface TeamNoticeView extends BaseView {

    /**
     * 显示群公告
     * @param success 是否成功
     * @param notice 内容
     */
    void showTeamNotice(boolean success, GetTeamNoticeRes notice);

    /**
     * 显示提醒开关开关值
     * @param isNotice
     */
    void showNoticeSwitch(boolean isNotice);
}
