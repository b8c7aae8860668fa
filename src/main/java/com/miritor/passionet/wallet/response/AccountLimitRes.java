package com.miritor.passionet.wallet.response;

/**
 * <p>账户额度 相关信息实体</p>
 *
 */

public class AccountLimitRes {

    /**
     * 提现单笔金额下限;  单位 元
     */
    public String singleWithdrawLowerLimit;
    /**
     * 提现单笔金额上限;  单位 元
     */
    public String singleWithdrawUpperLimit;
    /**
     * 充值单笔金额下限;  单位 元
     */
    public String singleRechargeLowerLimit;
    /**
     * 充值单笔金额上限;  单位 元
     */
    public String singleRechargeUpperLimit;
    /**
     * 是否允许付款(1允许，2禁止)
     */
    public String payAccountEnabled;
    /**
     * 是否允许交易(1允许，2禁止)
     */
    public String payTransactionEnabled;
    /**
     * 转账单笔金额下限;  单位 元
     */
    public String singleTransferLowerLimit;
    /**
     * 转账单笔金额上限;  单位 元
     */
    public String singleTransferUpperLimit;
}
