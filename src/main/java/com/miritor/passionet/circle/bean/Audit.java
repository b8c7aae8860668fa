package com.miritor.passionet.circle.bean;

/**
 * 审核 vip用户信息
 */

public class Audit {

    /**
     * 开放动态数
     */
    public int openPostNum;

    /**
     * 是否可发公告
     */
    public boolean advertis;

    /**
     * 可发公告数
     */
    public int advertisNum;

    /**
     * 分页数据是否还有更多数据
     */
    public boolean hasMore;

    /**
     * 是否可发开放动态
     */
    public boolean openPost;
}
