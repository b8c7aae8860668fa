/*
 * Bank name resolved for a card number, set by reflection when parsed and read only through its
 * getter.
 */
package com.miritor.passionet.wallet.response;

/**
 * <p>根据银行卡号查询到的银行信息</p>
 */
public class BankInfoRes {
    /**
     * 银行名称
     */
    private String bank;

    public String getBank() {
        return bank;
    }
}
