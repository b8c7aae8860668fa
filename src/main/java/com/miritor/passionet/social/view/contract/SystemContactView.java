/*
 * Callbacks for a system contacts screen: the contacts with a sync count and an append flag, an
 * SMS template with a friend-exists flag and invite count, and an action-done signal.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.SystemContactModel;
import com.miritor.passionet.social.response.SmsTemplateRes;

import java.util.List;

public interface SystemContactView extends BaseView {

    /**
     * syncSize and append arrive together with each batch of contacts, and the view decides how to
     * apply them.
     */
    void showSystemContacts(List<SystemContactModel> data, int syncSize, boolean append);

    /**
     * 显示短信模板内容
     * @param friendExists
     * @param inviteCount
     * @param resContent
     */
    void showSmsTemplate(boolean friendExists, int inviteCount, SmsTemplateRes resContent);

    /**
     * 操作完成回调
     */
    void onActionDone();
}
