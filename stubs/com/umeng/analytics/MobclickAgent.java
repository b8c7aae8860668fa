// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (analytics, a service): the served jar
// fails the JVM's verifier under Robolectric's instrumentation. Page visits and events are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    private static final String TAG = "MobclickAgent";

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    /**
     * Does nothing here; the Umeng SDK turns its capture of uncaught exceptions on or off.
     */
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }
}
