/*
 * Shows and cancels a single call notification that reopens the call screen when tapped. init must
 * run first: it stores the peer's account and display name, fetches the notification manager and
 * makes sure the channel exists. Before init the manager is null, so activeCallingNotification
 * does nothing. The notification is built on the first activation and then cached, so a later init
 * with a different display name does not change its text.
 */
package com.netease.nim.uikit.business.avchat.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.avchat.AvChatActivity;

public class AvChatNotification {
    private Context context;
    private NotificationManager notificationManager;
    private String account;
    private String displayName;
    /**
     * Serves both as the notification id and as the PendingIntent request code, so notify and
     * cancel address the same entry.
     */
    private static final int CALLING_NOTIFY_ID = 111;
    private Notification callingNotification;

    public AvChatNotification(Context context) {
        this.context = context;
    }

    public void init(String account, String displayName) {
        this.account = account;
        this.displayName = displayName;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AVChatNotificationChannelCompat26.createNIMMessageNotificationChannel(context);
    }

    /**
     * 呼叫通知
     */
    private void buildCallingNotification() {
        // Because the notification is built only once, its title keeps the display name that was
        // set when it was first shown.
        if (callingNotification == null) {
            Intent intent = new Intent();
            intent.setClass(context, AvChatActivity.class);
            // SINGLE_TOP lets an AvChatActivity already on top of the stack receive the tap
            // instead of starting a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The display name is placed into the format string from resources to form the title,
            // the text and the ticker.
            String contentTitle = String.format(context.getString(R.string.avchat_notification), displayName);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, CALLING_NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            int icon = R.drawable.uikit_change_message_action_avchat_video_skin;
            // Both sound and vibration are false here, so only the default lights apply to the
            // call notification.
            callingNotification = makeNotification(pendingIntent, context.getString(R.string.avchat_call),
                    contentTitle, contentTitle, icon, false, false);
        }
    }

    /**
     * 构建通知
     *
     * @param pendingIntent 点击的intent
     * @param title         标题
     * @param content       内容
     * @param ticker        ticker
     * @param icon          图标
     * @param isRepeat      是否响铃
     * @param isVibrate     是否振动
     * @return 通知
     */
    private Notification makeNotification(PendingIntent pendingIntent, String title, String content,
                                          String ticker, int icon, boolean isRepeat, boolean isVibrate) {
        // The channel id is null below Android O or when the app targets an older SDK.
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(context, AVChatNotificationChannelCompat26.getNIMChannelId(context));
        builder.setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setTicker(ticker)
                .setSmallIcon(icon);
        // Lights are always on, and the flags are OR-ed on top of them: for example, isVibrate
        // true and isRepeat false gives DEFAULT_LIGHTS | DEFAULT_VIBRATE. isRepeat controls sound.
        int builderInt = Notification.DEFAULT_LIGHTS;
        if (isVibrate) {
            builderInt = builderInt | Notification.DEFAULT_VIBRATE;
        }
        if (isRepeat) {
            builderInt = builderInt | Notification.DEFAULT_SOUND;
        }
        builder.setDefaults(builderInt);
        return builder.build();
    }

    /**
     * 激活呼叫通知
     *
     * @param activeNotification 是否激活
     */
    public void activeCallingNotification(boolean activeNotification) {
        // A null manager means init has not run, and then both showing and cancelling are skipped
        // without any error.
        if (notificationManager != null) {
            if (activeNotification) {
                buildCallingNotification();
                notificationManager.notify(CALLING_NOTIFY_ID, callingNotification);
            } else {
                notificationManager.cancel(CALLING_NOTIFY_ID);
            }
        }
    }

}
