package com.miritor.passionet.circle.constant;

/**
 * 状态 服务器审核状态
 */

public interface AuditState {

    /**
     * 0-- 已审核通过
     */
    int ZERO = 0;

    /**
     * 2-- 已提交审核
     */
    int TWO = 2;

    /**
     * 9-- 已审核拒绝
     */
    int NINE = 9;

}
