/*
 * View contract for the recharge screen: recharge info, account limits, the order placed and the
 * final result of the recharge query.
 */
package com.miritor.passionet.wallet.view.iview;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.wallet.response.AccountLimitRes;
import com.miritor.passionet.wallet.response.RechargePayRes;
import com.miritor.passionet.wallet.response.RechargeRes;

/**
 * 充值页面
 */
public interface RechargeView extends BaseView {

    /**
     * Unlike the other three callbacks, this one has no success flag.
     */
    void onRechargeInfo(RechargeRes res);

    /**
     * @param res 失败时为null
     */
    void onAccountLimit(boolean succeeded, AccountLimitRes res);

    /**
     * 充值下单结果；失败时 channelCode 与 res 均为null
     */
    void onRechargePay(boolean succeeded, String channelCode, RechargePayRes res);

    /**
     * 充值结果查询（含重试）的最终结果
     */
    void onRechargeResult(boolean succeeded);
}
