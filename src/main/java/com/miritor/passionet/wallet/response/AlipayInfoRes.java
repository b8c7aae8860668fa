/*
 * Bound Alipay account as the server returns it; the primitive id reads 0 when absent, which the
 * field's own rule treats as unbound.
 */
package com.miritor.passionet.wallet.response;

/**
 * <p>已绑定的支付宝账户信息</p>
 */
public class AlipayInfoRes {
    /**
     * 绑定id，0表示未绑定
     */
    private int id;
    /**
     * 支付宝昵称
     */
    private String nickName;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }
}
