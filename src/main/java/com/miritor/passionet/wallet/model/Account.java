package com.miritor.passionet.wallet.model;

/**
 * Plain holder filled from the server; type and status use the numeric codes noted per field.
 */
public class Account {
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
     * 活跃状态  0：未激活；1：已激活
     */
    public int status;
}
