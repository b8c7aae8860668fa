/*
 * Single callback reporting whether a group notice edit succeeded, with the failure text and the
 * TeamNoticeReq passed back.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.request.TeamNoticeReq;

public interface TeamNoticeEditView extends BaseView {

    /**
     * 显示群公告修改结果
     *  @param success
     * @param failedMsg
     * @param req
     */
    void showNoticeResult(boolean success, String failedMsg, TeamNoticeReq req);
}
