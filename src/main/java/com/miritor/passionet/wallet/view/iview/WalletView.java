/*
 * View contract for the wallet home screen: the account on success, a single failure callback, and
 * whether paying is open.
 */
package com.miritor.passionet.wallet.view.iview;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.wallet.response.AccountRes;

/**
 * 钱包首页：账户总览
 */
public interface WalletView extends BaseView {

    void onAccount(AccountRes account);

    /**
     * 账户信息加载失败（状态错误、HTTP错误或网络失败）
     */
    void onAccountFailed();

    /**
     * @param enabled 是否允许付款；不允许时提示维护中
     */
    void onPayAccountEnabled(boolean enabled);
}
