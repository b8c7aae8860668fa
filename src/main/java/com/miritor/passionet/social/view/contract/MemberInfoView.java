package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.GetMembersDetailRes;

/**
 * 显示成员信息（包括群成员信息、好友信息）
 */
public interface MemberInfoView extends BaseView {
    /**
     * 显示群成员信息
     * @param membersData
     */
    void showMembersDetail(GetMembersDetailRes membersData);

    /**
     * 显示信息
     * @param msg
     */
    void showMessage(String msg);
}
