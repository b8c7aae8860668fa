/*
 * Carries the real name and ID card number, both stored exactly as passed in.
 */
package com.miritor.passionet.wallet.request;

public class ForgetPayPwdPersonInfoReq {
    public String name;
    public String idcard;

    public ForgetPayPwdPersonInfoReq(String name, String idcard) {
        this.name = name;
        this.idcard = idcard;
    }
}
