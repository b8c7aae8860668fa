/*
 * Public-field holder for a remaining count out of a total.
 */
package com.miritor.passionet.social.response;

/**
 * 剩余数量
 */
public class RemainRes {
    /**
     * remain : 2
     * total : 10
     */
    public int remain;
    public int total;
}
