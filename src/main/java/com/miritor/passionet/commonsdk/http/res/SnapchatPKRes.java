/*
 * Plain data holder with four public fields and no methods.
 */
package com.miritor.passionet.commonsdk.http.res;

public class SnapchatPKRes {

    public int ptr;
    public String alg;
    public String pk;
    public long updateTime;

}
