// Stand-in for the Umeng common SDK's com.umeng.commonsdk.UMConfigure (analytics, a service): Maven Central serves
// the real jar, but its bytecode fails the JVM's verifier once Robolectric instruments it, so the app can't start.
package com.umeng.commonsdk;

import android.content.Context;

/** Keeps the app key and channel the app starts analytics with; nothing is sent anywhere. */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    static String appKey;
    static String channel;
    static boolean logEnabled;

    /**
     * Only keeps the key and channel; the Umeng SDK initialises itself here.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
