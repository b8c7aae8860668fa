/*
 * Response payload of getSnapchat, carrying the algorithm name and the receiver's key.
 */
package com.netease.nim.uikit.business.snapchat.http.res;

public class GetSnapchatRes {

    // 算法
    public String alg;
    // 接收人eSK
    public String ek;
}
