/*
 * NetStateReceiver calls onConnected with the latest NetInfo when connected, otherwise
 * onDisconnected.
 */
package com.miritor.passionet.commonsdk.netListener;

public interface NetStateListener {
    void onConnected(NetworkUtils.NetInfo info);

    void onDisconnected();
}
