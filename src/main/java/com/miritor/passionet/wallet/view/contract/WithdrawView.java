/*
 * View contract for the withdraw screen: withdraw info, account limits, the Alipay channel and the
 * outcome of a withdrawal, each with its own success flag.
 */
package com.miritor.passionet.wallet.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.wallet.model.TransactionChannel;
import com.miritor.passionet.wallet.response.AccountLimitRes;
import com.miritor.passionet.wallet.response.WithdrawRes;

/**
 * 提现页面
 */
public interface WithdrawView extends BaseView {

    void onWithdrawInfo(boolean success, WithdrawRes data);

    void onAccountLimit(boolean success, AccountLimitRes data);

    /**
     * 成功但没有支付宝渠道时 data 为null
     */
    void onAlipayChannel(boolean success, TransactionChannel data);

    /**
     * @param msgResId 失败时要提示的字符串资源id，0 表示不提示
     */
    void onWithdrawResult(boolean success, String title, String content, int msgResId);
}
