/*
 * Holds one eagerly created instance behind a private constructor; keepAlive has an empty body and
 * ignores its context.
 */
package com.miritor.passionet.alive;

import android.content.Context;

public class KeepAliveManager {

    private static KeepAliveManager instance = new KeepAliveManager();

    private KeepAliveManager() {

    }

    public static KeepAliveManager getInstance() {
        return instance;
    }

    public void keepAlive(Context context) {
    }
}
