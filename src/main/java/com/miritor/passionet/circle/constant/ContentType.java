package com.miritor.passionet.circle.constant;

/**
 * 类型  0 普通，1 公告，9 黑名单
 */

public interface ContentType {

    /**
     * 0-- 普通
     */
    int ZERO = 0;

    /**
     * 1-- 公告
     */
    int ONE = 1;

    /**
     * 9-- 黑名单
     */
    int NINE = 9;
}
