package com.miritor.passionet.circle.constant;

/**
 * 序列 动态的几种类型
 */

public interface FeedType {


    /**
     * 0-- 假动态
     */
    int ZERO = 0;

    /**
     * 1-- 平台 子类型
     */
    int ONE = 1;


    /**
     * 9-- 邀请函 子类型
     */
    int NINE = 9;

}
