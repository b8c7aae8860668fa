/*
 * Carries the same four fields as Account: type, total amount, withdrawable amount and activation
 * status.
 */
package com.miritor.passionet.wallet.response;

public class WithdrawRes {
    /**
     * 账号类型 1：普通账号；2：个人商户号；3：企业商户号
     */
    public int type;
    /**
     * 账号总额度
     */
    public double amount;
    /**
     * 账号可提现额度
     */
    public double withdrawAmount;
    /**
     * 0：未激活；1：已激活
     */
    public int status;

}
