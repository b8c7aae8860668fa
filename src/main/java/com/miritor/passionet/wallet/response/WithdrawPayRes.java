/*
 * Holds a title and a body text for one message; both stay null until set.
 */
package com.miritor.passionet.wallet.response;

/**
 * <p>
 * 用于提现成功后弹窗展示信息
 */

public class WithdrawPayRes {
    /**
     * 提现成功弹窗标题
     */
    public String title;
    public String content;
}
