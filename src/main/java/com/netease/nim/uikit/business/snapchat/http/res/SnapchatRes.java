/*
 * Response payload of snapchat, holding only the platform public key.
 */
package com.netease.nim.uikit.business.snapchat.http.res;

public class SnapchatRes {
    // 平台pk
    public String pk;
}
