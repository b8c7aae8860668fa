package com.miritor.passionet.wallet.constant;

/**
 * 绑定支付宝、微信时，状态开关时的状态
 */
public interface ToggleState {
    /**
     * 1 and 2, so 0 means neither state.
     */
    int ON = 1; // 开启
    int OFF = 2; // 关闭
}
