/*
 * Holds a scope, a nullable boxed shielding flag and a description for unfollow results.
 */
package com.miritor.passionet.circle.response;

/**
 * 取消关注返回实体类
 */

public class UnfollowRightRes {
    public int scope;
    public Boolean shielding;
    public String desc;
}
