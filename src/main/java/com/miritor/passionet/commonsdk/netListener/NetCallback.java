/*
 * Callback with one method that receives a connected-or-not flag.
 */
package com.miritor.passionet.commonsdk.netListener;

public interface NetCallback {
    void onConnectivityChanged(boolean connected);
}
