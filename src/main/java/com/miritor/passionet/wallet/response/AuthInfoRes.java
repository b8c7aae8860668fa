package com.miritor.passionet.wallet.response;

/**
 * <p>用户实名认证信息</p>
 *
 */

public class AuthInfoRes {
    /**
     * 真实姓名
     */
    public String realName;
}
