/*
 * Write-only holder of the bank-card binding form: callers fill it through the setters and it has
 * no getters, so its values leave the object only through reflection, as a JSON serializer reads
 * them.
 */
package com.miritor.passionet.wallet.request;

/**
 * <p>添加银行卡 请求类</p>
 */
public class AddCardInfoReq {
    /**
     * 类型(1为绑定银行卡)
     */
    private int type;
    /**
     * The setters store values as given, with no trimming or checks, so inputs such as the ID
     * number have to be validated before they are set.
     */
    private String name;
    private String idcard;
    private String cardid;
    private String mobile;
    private String captcha;
    private String newPayPassword;

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setNewPayPassword(String newPayPassword) {
        this.newPayPassword = newPayPassword;
    }
}
