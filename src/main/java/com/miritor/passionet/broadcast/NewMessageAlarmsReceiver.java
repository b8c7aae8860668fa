/*
 * Starts CircleNewMessageService for every broadcast it receives, without checking the intent's
 * action, so any intent routed here triggers the service.
 */
package com.miritor.passionet.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miritor.passionet.service.CircleNewMessageService;

public class NewMessageAlarmsReceiver extends BroadcastReceiver {
    public static String ACTION_NEW_MESSAGE = "action_circle_new_messgae";

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, CircleNewMessageService.class));
    }
}
