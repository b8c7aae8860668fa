/*
 * Groups the connection-kind enum; NONE stands for no connected network.
 */
package com.miritor.passionet.commonsdk.netListener;

/**
 * Kinds of network connection.
 */
public class NetStateInfo {
    public enum NetworkType {
        NONE, WIFI, MOBILE, ETHERNET, OTHER
    }
}
