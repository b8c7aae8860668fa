package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.GetMembersDetailRes;

/**
 * 获取群成员信息
 */
public interface MembersDetailView extends BaseView {
    /**
     * 显示群成员信息
     * @param members
     */
    void showMembersDetail(GetMembersDetailRes members);

    /**
     * 显示错误信息
     * @param error
     */
    void showMessage(String error);

    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 隐藏加载
     */
    void hideLoading();
}
