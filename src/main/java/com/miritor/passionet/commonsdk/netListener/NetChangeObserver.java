/*
 * Narrows the network callback to just a connection kind. A null info is mapped to NONE, so
 * subclasses never receive null, and the final override keeps that mapping from being bypassed.
 */
package com.miritor.passionet.commonsdk.netListener;

/**
 * A NetStateListener that is told only the kind of the connection.
 */
public abstract class NetChangeObserver implements NetStateListener {

    @Override
    public final void onConnected(NetworkUtils.NetInfo info) {
        onConnected(info == null ? NetStateInfo.NetworkType.NONE : info.type);
    }

    public abstract void onConnected(NetStateInfo.NetworkType type);
}
