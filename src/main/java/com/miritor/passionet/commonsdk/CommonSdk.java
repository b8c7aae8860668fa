/*
 * Holds one process-wide ServiceBridge behind a lazily created singleton, using double-checked
 * locking in getInstance; setSettings must run before callers such as WebViewActivity's share
 * action read it.
 */
package com.miritor.passionet.commonsdk;

import com.miritor.passionet.commonsdk.service.ServiceBridge;

public class CommonSdk {
    private static CommonSdk instance;

    private CommonSdk() {}

    public static CommonSdk getInstance() {
        if (instance == null) {
            synchronized (CommonSdk.class) {
                if (instance == null)
                    instance = new CommonSdk();
            }

        }

        return instance;
    }

    /**
     * Static, so it is shared regardless of instance, and null until setSettings is called.
     */
    private static ServiceBridge settings;

    public void setSettings(ServiceBridge setting){
        settings = setting;
    }

    public ServiceBridge getSettings() {
        return settings;
    }

}
