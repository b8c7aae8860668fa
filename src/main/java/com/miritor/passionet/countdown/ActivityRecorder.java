/*
 * Writes the event to the general log and, when a context is given, a timestamped copy to the log
 * file.
 */
package com.miritor.passionet.countdown;

import android.content.Context;

import com.miritor.passionet.commonsdk.util.LogUtil;

/**
 * Records app events (screens left, token refresh outcomes) to the app's log file.
 */
public class ActivityRecorder {

    public static void record(Context context, String event) {
        LogUtil.logInfo("record: " + event);
        // A null context still gets the plain log line; only the file copy is skipped.
        if (context != null) {
            LogUtil.logToFile(context.getApplicationContext(), "record: " + event + " at " + System.currentTimeMillis());
        }
    }
}
