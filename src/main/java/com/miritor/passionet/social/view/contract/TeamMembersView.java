/*
 * Callbacks for a group member list: the member detail response, a success flag with a string list
 * named kickedOutIds, and a call to show loading.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.GetMembersDetailRes;

import java.util.List;

public interface TeamMembersView extends BaseView {

    /**
     * 显示群成员数据（管理员/一般群成员）
     * @param membersData
     */
    void showMembersDetail(GetMembersDetailRes membersData);

    /**
     * 显示群成员姓名
     * @param success
     * @param kickedOutIds
     */
    void showMemberNames(boolean success, List<String> kickedOutIds);

    /**
     * 显示加载对话框
     */
    void showLoading();

}
