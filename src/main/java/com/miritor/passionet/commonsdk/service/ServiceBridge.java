/*
 * Service contract: reports its name, takes a context and host at init, accepts a NetCallback.
 */
package com.miritor.passionet.commonsdk.service;

import android.content.Context;

import com.miritor.passionet.commonsdk.netListener.NetCallback;

public interface ServiceBridge {
    String getServiceName();
    void init(Context context,String host);
    void setNetCallback(NetCallback netCallback);
}
