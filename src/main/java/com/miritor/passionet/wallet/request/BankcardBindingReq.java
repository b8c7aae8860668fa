/*
 * Request body for binding a bank card or payment account, filled only through one of two
 * constructors. Fields are public and nothing here checks their format or whether type matches the
 * data given.
 */
package com.miritor.passionet.wallet.request;

public class BankcardBindingReq {
    /**
     * 类型(1为绑定银行卡，2为绑定支付宝，3为绑定微信)
     */
    public int type;
    /**
     * 用户真实姓名
     */
    public String name;
    /**
     * 用户身份证号码
     */
    public String idcard;
    /**
     * 用户绑定的卡号
     */
    public String cardid;
    /**
     * 预留手机号码
     */
    public String mobile;
    /**
     * 验证码
     */
    public String captcha;

    /**
     * 新支付密码
     */
    public String newPayPassword;

    public BankcardBindingReq(int type, String name, String idcard, String cardid, String mobile, String captcha, String newPayPassword) {
        this.type = type;
        this.name = name;
        this.idcard = idcard;
        this.cardid = cardid;
        this.mobile = mobile;
        this.captcha = captcha;
        this.newPayPassword = newPayPassword;
    }

    /**
     * Short form for binding without identity data: name, idcard and newPayPassword stay null.
     */
    public BankcardBindingReq(int type, String cardid, String mobile, String captcha) {
        this.type = type;
        this.cardid = cardid;
        this.mobile = mobile;
        this.captcha = captcha;
    }
}
