/*
 * Request body for SnapchatServer.snapchat that carries the sender ID, receiver ID and receiver
 * key. The algorithm defaults to "RSA".
 */
package com.netease.nim.uikit.business.snapchat.http.req;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class SnapchatReq extends BaseReq {

    // 算法
    public String alg = "RSA";

    // 送信人ID
    public String mid;
    // 接收人ID
    public String to;
    // 接收人ePK
    public String ek;

    public SnapchatReq(String mid, String to, String ek) {
        this.mid = mid;
        this.to = to;
        this.ek = ek;
    }
}
