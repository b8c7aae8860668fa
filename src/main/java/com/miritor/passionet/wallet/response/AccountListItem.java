/*
 * Read-only model of one funds-history row: the fields are private with no setters, so they are
 * filled by reflection when a response is parsed and read through the getters.
 */
package com.miritor.passionet.wallet.response;

/**
 * <p>资金明细列表的一项</p>
 */
public class AccountListItem {
    /**
     * 交易号
     */
    private String id;
    /**
     * 交易类型（查询详情时回传）
     */
    private int transType;
    /**
     * 交易类别，如 充值、提现
     */
    private String category;
    /**
     * 交易时间
     */
    private String date;
    /**
     * 交易金额; 单位 元，收入为正，支出为负
     */
    private double amount;

    public String getId() {
        return id;
    }

    public int getTransType() {
        return transType;
    }

    public String getCategory() {
        return category;
    }

    public String getDate() {
        return date;
    }

    public double getAmount() {
        return amount;
    }
}
