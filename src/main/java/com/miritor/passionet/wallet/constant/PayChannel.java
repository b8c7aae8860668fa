/*
 * String names of payment channels; ALIPAY also keys WalletManager's channel table.
 */
package com.miritor.passionet.wallet.constant;

public interface PayChannel {
    String BANK = "bank";
    String ALIPAY = "alipay";
    String WECHAT = "wechat";
}
