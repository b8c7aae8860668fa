/*
 * Groups an account id with a list of scope and shielding entries for one unfollow request.
 */
package com.miritor.passionet.circle.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

import java.util.List;

/**
 * 取消关注实体类
 */

public class UnfollowRightPostArrayReq extends BaseReq {
    public String accId;
    public List<UnfollowRightPostReq> follow;
}
