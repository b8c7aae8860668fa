/*
 * Callbacks for finding users: the list of queried users, an SMS template with a success flag and
 * error code, and the list of people the user may know.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.QueryUserModel;
import com.miritor.passionet.social.response.MaybeKnowRes;
import com.miritor.passionet.social.response.SmsTemplateRes;

import java.util.List;

public interface UserQueryView extends BaseView {

    /**
     * 显示用户列表
     * @param dataList
     */
    void showQueryUsers(List<QueryUserModel> dataList);

    /**
     * 显示短信模板
     * @param success
     * @param errCode
     * @param resContent
     */
    void showSmsTemplate(boolean success, int errCode, SmsTemplateRes resContent);

    /**
     * 显示可能认识的人
     * @param resContent
     */
    void showMaybeKnown(List<MaybeKnowRes> resContent);
}
