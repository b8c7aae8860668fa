/*
 * Callbacks for group member details: the detail response, a message string, and a pair of calls
 * to show and hide loading.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.GetMembersDetailRes;

/**
 * 显示群成员详情
 */
public interface MemberDetailView extends BaseView {
    /**
     * 显示群成员信息
     * @param data
     */
    void showMembersDetail(GetMembersDetailRes data);

    void showMessage(String err);

    void showLoading();

    void hideLoading();
}
