/*
 * Groups three public upgrade-reminder fields with no behaviour; callers read and write them
 * directly.
 */
package com.miritor.passionet.commonsdk.model;

public class VersionUpgrade {
    /**
     * 最近一次提醒的版本
     */
    public int lastRemindVersion;
    /**
     * 下次推荐更新的时间
     */
    public long nextRecommendedTime;
    /**
     * 当前升级的紧急程度
     */
    public int urgentLevel;
}
