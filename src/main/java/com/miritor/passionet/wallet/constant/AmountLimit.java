/*
 * Bounds and input patterns for recharge and withdraw amounts; GoldenRatio's constants are
 * inherited too.
 */
package com.miritor.passionet.wallet.constant;

import com.miritor.passionet.commonsdk.constant.GoldenRatio;

public interface AmountLimit extends GoldenRatio {

    double MIN_RECHARGE = 0.1; //最小充值金额
    double MAX_RECHARGE = 20000.00; //最大充值金额
    /**
     * At most two decimals: "12.50" matches, "12.505" does not.
     */
    String RECHARGE_PATTERN = "(^\\d*\\.?\\d{0,2}$)"; //充值金额校验
    double MIN_WITHDRAW = 0.01; //最小提现金额
    double MAX_WITHDRAW = 20000; //最大提现金额
    String WITHDRAW_PATTERN = "(^\\d*\\.?\\d{0,2}$)"; //自定义提现金额校验

}
