package com.miritor.passionet.social.model;

/**
 * Phone contact matched against registered accounts; status 0 is friend, 1 registered but not
 * followed, 2 neither.
 */
public class SystemContactModel  {

    public String name; /**名称*/
    public String phone; /**手机号码*/
    public String imAct; /**账户*/
    public int status; /**状态 0：好友 1：未关注但已注册 2：未关注且未注册*/
}
