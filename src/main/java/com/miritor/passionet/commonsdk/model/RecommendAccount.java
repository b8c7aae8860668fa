package com.miritor.passionet.commonsdk.model;

/**
 * 通讯录好友代表的对象
 *
 */
public class RecommendAccount {
    /**
     * 推荐码
     */
    public String inviteCode;

    /**
     * 推荐人昵称
     */
    public String nickName;

    /**
     * 推荐人手机号
     */
    public String phoneNum;
}
