/*
 * Request body for resetting a pay password. The single constructor stores all seven values
 * unchanged, so every field is set at creation and nothing is checked here.
 */
package com.miritor.passionet.wallet.request;

public class ForgetPayPwdReq {
    /**
     * 类型(1为重设银行卡的支付密码，2为重设支付宝的支付密码，3为重设微信的支付密码)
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

    /**
     * Argument order matches field order. Swapping two String arguments still compiles but fills
     * the wrong fields.
     */
    public ForgetPayPwdReq(int type, String name, String idcard, String cardid, String mobile, String captcha, String newPayPassword) {
        this.type = type;
        this.name = name;
        this.idcard = idcard;
        this.cardid = cardid;
        this.mobile = mobile;
        this.captcha = captcha;
        this.newPayPassword = newPayPassword;
    }

}
