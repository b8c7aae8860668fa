package com.miritor.passionet.social.response;

/**
 * 可能认识返回数据
 */
public class MaybeKnowRes {

    /**
     * account	用户IM账号
     avator	头像
     name	账号名
     nickName	昵称
     signature	签名
     */
    public String account;
    public String avator;
    public String name;
    public String nickName;
    public String signature;
    /**
     * Hash field sent next to the avatar.
     */
    public String md5;
}
