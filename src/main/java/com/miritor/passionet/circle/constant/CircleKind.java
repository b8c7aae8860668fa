package com.miritor.passionet.circle.constant;

/**
 * 圈子 消息
 */

public interface CircleKind {

    /**
     * 跳转到圈子
     */
    int ONE = 1;

    /**
     * 推送
     */
    int TWO = 2;

    /**
     * 群消息跳转到圈子
     */
    int THREE = 3;

}
