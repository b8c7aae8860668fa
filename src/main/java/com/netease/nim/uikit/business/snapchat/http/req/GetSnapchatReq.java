/*
 * Request holding a sender ID and a receiver public key, with the algorithm field defaulting to
 * "RSA".
 */
package com.netease.nim.uikit.business.snapchat.http.req;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class GetSnapchatReq extends BaseReq {

    // 算法
    public String alg = "RSA";
    // 送信人ID
    public String mid;
    // 接收人ePK
    public String pk;

    public GetSnapchatReq(String mid, String pk) {
        this.mid = mid;
        this.pk = pk;
    }
}
