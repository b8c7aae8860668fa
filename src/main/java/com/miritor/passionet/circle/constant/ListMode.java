package com.miritor.passionet.circle.constant;

/**
 * 类型 页面的几种类型
 */

public interface ListMode {

    /**
     * 0-- 朋友圈页面
     */
    int ZERO = 0;

    /**
     * 1-- 搜索页面
     */
    int ONE = 1;

    /**
     * 2-- 个人页面
     */
    int TWO = 2;

}
