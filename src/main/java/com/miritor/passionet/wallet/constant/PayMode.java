/*
 * Int payment-mode codes; the values have gaps, so don't use them as indices.
 */
package com.miritor.passionet.wallet.constant;

public interface PayMode {
    int TYPE_DEFAULT = 0;
    int TYPE_BANK = 1;
    int TYPE_ALIPAY = 2;
    int TYPE_WECHAT = 9;
}
