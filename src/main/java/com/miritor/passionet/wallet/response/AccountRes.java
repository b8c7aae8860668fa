package com.miritor.passionet.wallet.response;

import com.miritor.passionet.wallet.model.Channel;

import java.util.List;

/**
 * <p>
 * 账户总览 响应名称
 */

public class AccountRes {

    /**
     * 账号类型 1：普通账号；2：个人商户号；3：企业商户号
     */
    public int type;
    /**
     * 渠道相关信息
     */
    public List<Channel> channel;
    /**
     * 是否设置支付密码
     */
    public boolean hasPassword;
    /**
     * 安全等级:1:低 2:中 3:较高 4:高
     */
    public int securityDgree;
    /**
     * Total and withdrawable balances, as in Account.
     */
    public double amount;

    public double withdrawAmount;
    /**
     * 0：未激活；1：已激活
     */
    public int status;

}
