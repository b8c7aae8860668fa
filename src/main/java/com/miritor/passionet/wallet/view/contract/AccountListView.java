/*
 * View contract for the funds-history list: showAccountList receives each loaded page, and
 * showLoadFailed ends loading after a network failure.
 */
package com.miritor.passionet.wallet.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.wallet.response.AccountListRes;

/**
 * 资金明细列表
 */
public interface AccountListView extends BaseView {

    void showAccountList(AccountListRes pageResult);

    /**
     * 网络失败时调用，用于停止刷新动画
     */
    void showLoadFailed();
}
