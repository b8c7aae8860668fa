/*
 * Polls the circle backend for new follow-post activity and re-arms a one-shot wake-up alarm every
 * time it is started. Each start runs a thread that calls fetchNewMessageInfo only while the
 * stored circle_follow_is_new flag is still "0". A non-zero result sets that flag and
 * circle_float_is_new to "1" and sends a local broadcast for listeners in the app. The query date
 * is kept in LoginPrefs between polls, so each request asks from the server time of the previous
 * response. fetchMeInfo follows the same request, flag and broadcast pattern for audit counts.
 */
package com.miritor.passionet.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.miritor.passionet.broadcast.NewMessageAlarmsReceiver;
import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.CircleInfoApi;
import com.miritor.passionet.circle.response.CircleMeRes;
import com.miritor.passionet.circle.response.CircleNewMessageRes;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.LoginPrefs;

import java.util.Date;

public class CircleNewMessageService extends Service {
    public static final String TAG = "CircleNewMessageService";
    /**
     * Id of the notification channel that onCreate creates on Android O and later.
     */
    private static final String channelId = "com.miritor.passionet.circleNewMessgaeservice";
    private static final String channelName = "Channel TWO";
    private AlarmManager alarmManager;
    private NotificationChannel notificationChannel;
    private Notification notification;
    private PendingIntent pendingIntent;
    private LocalBroadcastManager broadcastManager;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate: ");
        super.onCreate();
        // On O and later the service is put in the foreground with an empty notification on its
        // own high-importance channel. Creating a channel whose id already exists only updates it,
        // so running onCreate again is harmless.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "派信", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();
            startForeground(1, notification);
        }
        // Must be set before any network callback runs, because both success handlers send through
        // it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The preference reads and the request setup run on a new thread. The request itself is
        // enqueued, so its callback arrives later and independently of this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Date nowtime = new Date();
                Log.d("LongRunningService", "executed at " + nowtime.toString());
                Log.d("LongRunningService1", "executed at " + LoginPrefs.getValue("circle_float_is_new", "0").toString());
                Log.d("LongRunningService2", "executed at " + LoginPrefs.getValue("circle_audit_me_is_new", "0").toString());
                // Once a new follow post has been flagged ("1"), polling stops until
                // circle_follow_is_new is set back to "0" somewhere else. The alarm below is
                // re-armed in either case.
                if (LoginPrefs.getValue("circle_follow_is_new", "0").equals("0")) {
                    fetchNewMessageInfo();
                }
            }
        }).start();
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 5 * 60 * 1000 = 300,000 ms, so the receiver fires five minutes from now. The
        // elapsed-realtime clock keeps counting during deep sleep, and the WAKEUP type wakes the
        // device to deliver the alarm.
        long triggerAtTime = SystemClock.elapsedRealtime() + 5 * 60 * 1000;
        Log.e(TAG, "onStartCommand: " + triggerAtTime);
        Intent i = new Intent(this, NewMessageAlarmsReceiver.class);
        // Request code 0 with the same intent yields the same PendingIntent on every start. set()
        // then replaces the alarm already armed instead of adding a second one, and onDestroy can
        // cancel it through this field.
        pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
        // set() is one-shot: another alarm is armed only when onStartCommand runs again.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: 关闭广播注册者");
        // Cancels the pending five-minute alarm so the receiver is not fired after the service is
        // gone.
        alarmManager.cancel(pendingIntent);
        super.onDestroy();
    }

    /**
     * Asks the me-info endpoint for audit counts. For each audit kind that is open and has a
     * non-zero count (posts, then ads), it raises the shared me and audit flags plus the
     * kind-specific flag and sends newCircleAuditMessage. A response with both kinds pending
     * therefore sends the broadcast twice.
     */
    public void fetchMeInfo() {
        Date nowtime = new Date();
        Log.d("getMeInfo", "executed at " + nowtime.toString());
        CircleInfoApi circleInfoApi = ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, CircleInfoApi.class);
        circleInfoApi.fetchCircleMe(CircleConfig.getInstance().getMeInfo).enqueue(new BaseCallback<CircleMeRes>() {
            @Override
            public void onSuccess(ResponseBody<CircleMeRes> response) {
                Date nowtime = new Date();
                Log.d("getMeInfoSuccess", "executed at " + nowtime.toString());
                CircleMeRes body = response.data;
                if (body != null) {
                    if (body.audit.openPost) {
                        if (body.audit.openPostNum != 0) {
                            LoginPrefs.putValue("circle_audit_me_is_new", "1");
                            LoginPrefs.putValue("circle_audit_audit_is_new", "1");
                            LoginPrefs.putValue("circle_audit_post_is_new", "1");
                            Intent intent = new Intent("com.miritor.passionet.newCircleAuditMessage");
                            broadcastManager.sendBroadcast(intent);
                        }
                    }
                    if (body.audit.advertis) {
                        if (body.audit.advertisNum != 0) {
                            LoginPrefs.putValue("circle_audit_me_is_new", "1");
                            LoginPrefs.putValue("circle_audit_audit_is_new", "1");
                            LoginPrefs.putValue("circle_audit_ad_is_new", "1");
                            Intent intent = new Intent("com.miritor.passionet.newCircleAuditMessage");
                            broadcastManager.sendBroadcast(intent);
                        }
                    }
                }
            }

            // Status and HTTP errors are ignored here, so no audit flag changes.
            @Override
            public void onResponseStatusError(int status, String msg) {

            }

            @Override
            public void onHttpCode(int code) {

            }
        });
    }

    public void fetchNewMessageInfo() {
        Date nowtime = new Date();
        Log.d("CircleNewMessageService", "old:executed at " + nowtime.toString() + "xxx" + LoginPrefs.getValue("circle_follow_is_new", "0"));
        // A stored value of "0" means no poll has completed yet. In that case the request uses the
        // current device time formatted by DateTimeUtils.
        String queryDate = (String) LoginPrefs.getValue("circle_float_is_new_query_date", "0");
        if (queryDate.equals("0")) {
            queryDate = DateTimeUtils.formatDateTime(System.currentTimeMillis());
        }
        CircleInfoApi circleInfoApi = ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, CircleInfoApi.class);
        circleInfoApi.fetchNewMessages(CircleConfig.getInstance().getNewMessageInfo, queryDate).enqueue(new BaseCallback<CircleNewMessageRes>() {
            @Override
            public void onSuccess(ResponseBody<CircleNewMessageRes> response) {
                Date nowtime = new Date();
                Log.d("getNewMessageSuccess", "executed at " + nowtime.toString());
                CircleNewMessageRes body = response.data;
                if (body != null) {
                    // A non-zero followPost sets both flags to "1" and notifies local listeners
                    // with newCirclePostMessage. Setting circle_follow_is_new also halts further
                    // requests at the check in onStartCommand.
                    if (body.followPost != 0) {
                        LoginPrefs.putValue("circle_float_is_new", "1");
                        LoginPrefs.putValue("circle_follow_is_new", "1");
                        Intent intent = new Intent("com.miritor.passionet.newCirclePostMessage");
                        broadcastManager.sendBroadcast(intent);
                    }
                    // The next query date comes from the server's timestamp, not the device clock.
                    // It is saved even when followPost is 0, so the next poll asks from this
                    // response's time.
                    LoginPrefs.putValue("circle_float_is_new_query_date", DateTimeUtils.formatDateTime(body.timestamp));
                }
            }

            // Status and HTTP errors change neither a flag nor the query date, so the next poll
            // sends the same date again.
            @Override
            public void onResponseStatusError(int status, String msg) {

            }

            @Override
            public void onHttpCode(int code) {

            }
        });
    }
}
