/*
 * Refreshes the login token every two hours through TokenRefreshPresenter. The timing uses a
 * one-shot wake-up alarm that each start re-arms for AlarmsReceiver. The static firstRequest flag
 * makes the first start in a process only arm the alarm; later starts also call refreshToken when
 * a refresh token is stored. As the presenter's ConfirmView, onConfirm shows a short toast.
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
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miritor.passionet.broadcast.AlarmsReceiver;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.mvp.presenter.TokenRefreshPresenter;
import com.miritor.passionet.mvp.view.ConfirmView;

public class TokenService extends Service implements ConfirmView {
    public static final String TAG = "TokenService";
    private static final String channelId = "com.miritor.passionet.service";
    private static final String channelName = "Channel One";
    private TokenRefreshPresenter tokenPresenter;
    private AlarmManager alarmManager;
    private NotificationChannel notificationChannel;
    private Notification notification;
    private PendingIntent pendingIntent;

    /**
     * Static, so it survives the service being destroyed and recreated within one process. It
     * resets to false only when a new process starts.
     */
    private static boolean firstRequest = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate: ");
        super.onCreate();
        // On O and later the service enters the foreground with id 1001 and then leaves it,
        // removing the notification. The second startForeground call with the same id only updates
        // that notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(this)
                    .setChannelId(channelId)
                    .getNotification();
            startForeground(1001, notification);
            startForeground(1001, notification);
            stopForeground(true);
        }
        tokenPresenter = new TokenRefreshPresenter();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String refreshToken = (String) LoginPrefs.getValue("refrsh_token", "");
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 7,200,000 ms is two hours of elapsed realtime.
        long triggerAtTime = SystemClock.elapsedRealtime() + 7200000;
        Log.e(TAG, "onStartCommand: " + triggerAtTime);
        Intent i = new Intent(this, AlarmsReceiver.class);
        // The same PendingIntent on every start means set() replaces the pending alarm instead of
        // adding one, and onDestroy can cancel it.
        pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        if (!firstRequest){
            firstRequest = true;
            Log.e(TAG, "第一次进来" );
        }else {
            Log.e(TAG, "隔多久请求"+ 7200000);
            // With no stored refresh token nothing is requested, but the alarm above is still
            // armed.
            if (!TextUtils.isEmpty(refreshToken)){
                tokenPresenter.refreshToken(this);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: 关闭广播注册者" );
        // Cancels the pending two-hour alarm so AlarmsReceiver is not fired after the service
        // stops.
        alarmManager.cancel(pendingIntent);
        super.onDestroy();
    }


    @Override
    public void onConfirm() {
        Toast.makeText(getApplicationContext(),"刷新token成功",Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCancel() {

    }
}
