/*
 * Receives alarm broadcasts. When the intent's action equals ACTION_CHECK_VERSION it starts a
 * version check through PassionetService. Every other action is only logged.
 */
package com.miritor.passionet.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.service.PassionetService;

/**
 * <pre>
 * desc   : 闹钟接收广播
 * </pre>
 */

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * This is the action an alarm intent must carry for onReceive to trigger the version check.
     */
    public static final String ACTION_CHECK_VERSION = "com.miritor.passionet.action.CHECK_VERSION";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.logVerbose("action=" + action);
        // Calling equals on the constant keeps a null action from throwing, and a null action
        // matches nothing.
        if (ACTION_CHECK_VERSION.equals(action)) {
            PassionetService.startCheckVersion(context);
        }
    }
}
