// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android.LinkedME), a service that can't be had here.
package com.microquation.linkedme.android;

import android.content.Context;

/**
 * Keeps the settings the app gives: the app key, debug mode, whether a deep link is handled at
 * once, and the activity that handles deep links. No links arrive here.
 */
public class LinkedME {

    private static LinkedME instance;

    private final Context context;
    private final String appKey;
    private boolean debug;
    private boolean immediate = true;
    private String handleActivity;

    private LinkedME(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public static synchronized LinkedME getInstance(Context context, String appKey) {
        if (instance == null) {
            instance = new LinkedME(context.getApplicationContext(), appKey);
        }
        return instance;
    }

    /**
     * The instance made by getInstance(Context, String), or null before it.
     */
    public static synchronized LinkedME getInstance() {
        return instance;
    }

    public void setDebug() {
        debug = true;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void setHandleActivity(String activityClassName) {
        this.handleActivity = activityClassName;
    }
}
