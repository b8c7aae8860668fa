package com.miritor.passionet.wallet.request;

/**
 * <p>修改支付密码 请求类</p>
 *
 */

public class ModifyPayPwdReq {

    /**
     * 修改的支付密码类型  1：银行卡；2：支付宝；3：微信
     */
    public int type;
    /**
     * 原支付密码
     */
    public String payPassword;
    /**
     * 新支付密码
     */
    public String newPayPassword;
}
