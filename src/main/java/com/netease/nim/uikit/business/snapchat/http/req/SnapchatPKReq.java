/*
 * Request carrying only the algorithm name, which defaults to "RSA".
 */
package com.netease.nim.uikit.business.snapchat.http.req;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class SnapchatPKReq extends BaseReq {

    // 算法
    public String alg = "RSA";
}
