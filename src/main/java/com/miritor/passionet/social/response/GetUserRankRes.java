package com.miritor.passionet.social.response;

/**
 * User rank and invitation quota figures. Unlike the other quotas, extraInvQuotas is a double.
 */
public class GetUserRankRes {

    //等级
    public int level;
    //已使用配额
    public int usedInvQuotas;
    //下线玩家数量
    public long underlings;
    //基础配额
    public int baseInvQuotas;
    //额外配额
    public double extraInvQuotas;

    //信任值
    public int trustValue;

}
