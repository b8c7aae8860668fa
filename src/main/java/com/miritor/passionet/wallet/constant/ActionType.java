package com.miritor.passionet.wallet.constant;

/**
 * Action type
 *          Pay--支付；
 *          WITHDRAW--提现
 */
public interface ActionType {
    /**
     * Lowercase strings matched as the type argument of openWalletPage.
     */
    String PAY = "pay";
    String WITHDRAW = "withdraw";
}
