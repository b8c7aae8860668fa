/*
 * Read-only detail of one funds-history entry, filled by reflection when a response is parsed;
 * amount stays a number for the caller to format, while balance arrives as ready-made text.
 */
package com.miritor.passionet.wallet.response;

/**
 * <p>单条资金流水详情</p>
 */
public class AccountListItemInfo {
    /**
     * 交易号
     */
    private String id;
    /**
     * 交易类别
     */
    private String category;
    /**
     * 交易金额; 单位 元
     */
    private double amount;
    /**
     * 支付方式
     */
    private String payment;
    /**
     * 交易时间
     */
    private String date;
    /**
     * 交易后余额，已格式化的文字
     */
    private String balance;
    /**
     * 备注，没有时为null
     */
    private String memo;

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    /**
     * A primitive, so a missing amount reads 0.0 rather than null.
     */
    public double getAmount() {
        return amount;
    }

    public String getPayment() {
        return payment;
    }

    public String getDate() {
        return date;
    }

    public String getBalance() {
        return balance;
    }

    public String getMemo() {
        return memo;
    }
}
