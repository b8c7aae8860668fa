package com.miritor.passionet.social.response;

/**
 * relation is compared as a free string, so unknown values pass through as-is.
 */
public class SetBlacklistRes {
    /**
     * 与资金账号关系 staffSame同一个员工 wolfWeaker我囤币 weaker狼囤币  none无关联
     */
    public String relation;
    /**
     * 目标用户类型 0无上下级 1下级 2 上级
     */
    public int uType;
}
