package com.miritor.passionet.social.view.contract;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.AddressBookModel;
import com.miritor.passionet.social.response.SearchRelashionRes;
import com.miritor.passionet.social.response.SmsTemplateRes;

import java.util.List;

/**
 * groupType must not be null; contacts and existing friends arrive as two separate lists with a
 * total count.
 */
public interface SmsInviteView extends BaseView {



    /**
     * 显示短信邀请用户的列表
     * @param smsUsers
     * @param friendInfo
     * @param count
     * @param groupType
     * @param topTitle
     */
    void showInviteContacts(List<AddressBookModel> smsUsers, List<SearchRelashionRes> friendInfo, int count, @NonNull String groupType, String topTitle);

    /**
     * 显示短信消息模板信息
     * @param friendsGroup
     * @param inviteCount
     * @param res
     */
    void showSmsTemplate(boolean friendsGroup, int inviteCount, SmsTemplateRes res);

    /**
     * 显示加载对话框
     */
    void showLoading();

    /**
     * 隐藏加载对话框
     */
    void hideLoading();
}
