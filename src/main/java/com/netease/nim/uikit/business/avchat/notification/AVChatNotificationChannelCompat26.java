/*
 * Creates and names the notification channel used for call notifications, but only when the device
 * runs Android O or later and the app also targets O or later. In every other case the channel id
 * is null and no channel is created. Callers create the channel once during setup and then pass
 * the id to the notification builder.
 */
package com.netease.nim.uikit.business.avchat.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

class AVChatNotificationChannelCompat26 {

    private static final String NIM_CHANNEL_ID = "nim_avchat_tip_channel_001";

    private static final String NIM_CHANNEL_NAME = "avchat tip channel";

    private static final String NIM_CHANNEL_DESC = "avchat tip notification";

    static String getNIMChannelId(Context context) {
        return isBuildAndTargetO(context) ? NIM_CHANNEL_ID : null;
    }

    static void createNIMMessageNotificationChannel(Context context) {
        if (isBuildAndTargetO(context)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A channel is created only when none with this id exists yet, so repeated setup calls
            // leave the first channel as it is. A null manager skips creation.
            if (manager != null && manager.getNotificationChannel(NIM_CHANNEL_ID) == null) {
                manager.createNotificationChannel(buildNIMMessageChannel());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel buildNIMMessageChannel() {
        NotificationChannel channel = new NotificationChannel(NIM_CHANNEL_ID, NIM_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(NIM_CHANNEL_DESC);
        channel.enableVibration(true);
        channel.setShowBadge(false);
        return channel;
    }

    /**
     * Both the running platform and the app's target SDK must be at least O; if either is lower,
     * the channel id stays null.
     */
    private static boolean isBuildAndTargetO(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >=
                Build.VERSION_CODES.O;
    }
}
