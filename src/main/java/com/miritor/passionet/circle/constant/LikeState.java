package com.miritor.passionet.circle.constant;

/**
 * 类型 0--未点赞 1--点赞 2--解除点赞
 */

public interface LikeState {

    /**
     * 0-- 未点赞
     */
    int ZERO = 0;

    /**
     * 1-- 点赞
     */
    int ONE = 1;

    /**
     * 2-- 解除点赞
     */
    int TWO = 2;

}
