/*
 * Main background service that checks for an app upgrade and stays in a started, sticky state.
 * Callers start it through startLegacy (pre-O only, no extras) or startCheckVersion. The
 * start_type extra from startCheckVersion makes onStartCommand call checkVersion and then schedule
 * the next check: through JobScheduleManager on Lollipop and later, or a two-hour wake-up alarm
 * before that. checkVersion maps the server's urgentLevel onto whether
 * PassionetApplication.showUpgrade is called. It keeps the last reminded build and the next
 * reminder time in the version_upgrade config. On creation it also binds InnerService so that both
 * services post and then clear a shared foreground notification.
 */
package com.miritor.passionet.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.miritor.passionet.Config;
import com.miritor.passionet.PassionetApplication;
import com.miritor.passionet.alive.foreground.InnerService;
import com.miritor.passionet.broadcast.AlarmReceiver;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.model.VersionUpgrade;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.jobscheduler.JobScheduleManager;
import com.miritor.passionet.mvp.model.response.NewVersionRes;
import com.miritor.passionet.network.api.VersionApi;

import retrofit2.Call;

/**
 * 主服务
 */
public class PassionetService extends Service {


    /**
     * Intent extra read by onStartCommand. A missing or unknown value (default 0) only returns
     * START_STICKY.
     */
    public static final String startTypeKey = "start_type";
    public static final int startTypeCheckVersion = 1;

    /**
     * Notification id shared by both services in InnerServiceConnection. startForeground needs an
     * id greater than 0, and using the same id in both services makes them refer to one
     * notification.
     */
    private static final int maxValue = Integer.MAX_VALUE;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    /**
     * Starts the service only below O, where a plain startService call from the background is
     * accepted. Any exception it throws is logged and swallowed.
     */
    public static void startLegacy(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                context.startService(new Intent(context, PassionetService.class));
            } catch (Exception e) {
                LogUtil.logError("start PassionetService failed: " + e.getMessage());
            }
        }
    }

    /**
     * Unlike startLegacy, this calls startService on every API level and lets any exception from
     * it reach the caller.
     */
    public static void startCheckVersion(Context context) {
        Intent intent = new Intent(context, PassionetService.class);
        intent.putExtra(startTypeKey, startTypeCheckVersion);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logInfo("onCreate");
        bindInnerService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts the sticky service after killing it. No
        // check runs then; only the sticky mode is returned again.
        if (intent != null) {
            int startType = intent.getIntExtra(startTypeKey, 0);
            LogUtil.logInfo("startType=" + startType);
            switch (startType) {
                case startTypeCheckVersion: {
                    checkVersion();
                    // The next check is scheduled right after the request is enqueued, not after
                    // its result, so a failed check still gets a follow-up.
                    scheduleCheckVersion();
                    break;
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // stopForeground(true) also removes any foreground notification still shown for this
        // service.
        stopForegroundNotice();
        // Both fields are set only when the pre-Lollipop branch of scheduleCheckVersion has run,
        // hence the null checks.
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    private void bindInnerService() {
        // The bind runs up to and including API 26 (O); later versions skip it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
           bindService(new Intent(this, InnerService.class), new InnerServiceConnection(), BIND_AUTO_CREATE);
        }
    }


    private void stopForegroundNotice() {
        stopForeground(true);
    }


    private void checkVersion() {
        try {
            // If the package lookup throws NameNotFoundException, no request is sent and only the
            // stack trace is printed.
            int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            int sdkVersion = Build.VERSION.SDK_INT;
            VersionApi versionApi = ApiClient.createService(Config.getInstance().getBaseUrl(),
                    VersionApi.class);
            // The server receives the platform name "Android", the device's SDK level and the
            // installed versionCode.
            versionApi.checkNewVersion(Config.getInstance().newVersion, "Android", sdkVersion, currentVersion).enqueue(new BaseCallback<NewVersionRes>() {
                @Override
                public void onSuccess(ResponseBody<NewVersionRes> response) {
                    // Levels 0 and 1 show nothing. Level 2 prompts at most once per reminder
                    // window for the same build. Level 3 prompts on every check and passes true as
                    // the fourth showUpgrade argument. Any other level does nothing.
                    if (response.data.urgentLevel == 0) {

                    } else if (response.data.urgentLevel == 1) {

                    } else if (response.data.urgentLevel == 2) {
                        VersionUpgrade versionUpgrade = (VersionUpgrade) ConfigStore.loadConfig(PassionetService.this, "version_upgrade", new VersionUpgrade());
                        // Example: with remindSeconds = 86400 the next time becomes now +
                        // 86,400,000 ms. A check one hour later shows nothing, while one a day
                        // later shows the prompt and moves the time another day ahead. The 1000L
                        // literal keeps the product in long arithmetic, so large remindSeconds
                        // values cannot overflow an int.
                        if ((response.data.buildCode == versionUpgrade.lastRemindVersion) && (response.data.urgentLevel == versionUpgrade.urgentLevel)) {
                            //如果是同一个版本切未到下次提醒时间，即使check到新版本也不弹出升级提示页面
                            if (System.currentTimeMillis() > versionUpgrade.nextRecommendedTime) {
                                versionUpgrade.nextRecommendedTime = System.currentTimeMillis() + (response.data.remindSeconds * 1000L);
                                ConfigStore.saveConfig(PassionetService.this, "version_upgrade", versionUpgrade);
                                PassionetApplication app = (PassionetApplication) PassionetService.this.getApplication();
                                app.showUpgrade(response.data.newVersion, response.data.releaseLog, response.data.link, false, false, null);
                            }
                        } else {
                            //新版本号，则弹出提示
                            versionUpgrade.lastRemindVersion = response.data.buildCode;
                            // A different build or a changed level replaces the stored record, so
                            // the reminder window starts again from now.
                            versionUpgrade.urgentLevel = response.data.urgentLevel;
                            versionUpgrade.nextRecommendedTime = System.currentTimeMillis() + (response.data.remindSeconds * 1000L);
                            ConfigStore.saveConfig(PassionetService.this, "version_upgrade", versionUpgrade);
                            PassionetApplication app = (PassionetApplication) PassionetService.this.getApplication();
                            app.showUpgrade(response.data.newVersion, response.data.releaseLog, response.data.link, false, false, null);
                        }
                    } else if (response.data.urgentLevel == 3) {
                        VersionUpgrade versionUpgrade = (VersionUpgrade) ConfigStore.loadConfig(PassionetService.this, "version_upgrade", new VersionUpgrade());

                        //一律都重新提醒
                        versionUpgrade.lastRemindVersion = response.data.buildCode;
                        // Because 3 is stored as the level, a later level-2 response for the same
                        // build fails the equality test above and prompts at once.
                        versionUpgrade.urgentLevel = response.data.urgentLevel;
                        versionUpgrade.nextRecommendedTime = 0;
                        ConfigStore.saveConfig(PassionetService.this, "version_upgrade", versionUpgrade);
                        PassionetApplication app = (PassionetApplication) PassionetService.this.getApplication();
                        app.showUpgrade(response.data.newVersion, response.data.releaseLog, response.data.link, true, false, null);
                    }
                }

                @Override
                public void onResponseStatusError(Call<ResponseBody<NewVersionRes>> call, ResponseBody<NewVersionRes> body) {
                    // Only status 1 shows the upgrade screen, with null version data and the
                    // server message. Other error statuses are ignored.
                    if (body.status == 1) {
                        PassionetApplication app = (PassionetApplication) PassionetService.this.getApplication();
                        app.showUpgrade(null, null, null, true, true, body.msg);
                    }
                }

                @Override
                public void onHttpCode(int code) {

                }

                // Network failures and HTTP codes are ignored. The next check already scheduled by
                // onStartCommand is the only retry.
                @Override
                public void onFailure(Call<ResponseBody<NewVersionRes>> call, Throwable t) {
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void scheduleCheckVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the job scheduler takes over, so the alarm fields below stay
            // null.
            JobScheduleManager.getInstance().scheduleCheckVersionJob(this);
        } else {
            if (alarmManager == null) {
                alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            }
            // The PendingIntent is built once per service instance and reused. Each set()
            // therefore replaces the earlier alarm instead of stacking another.
            if (pendingIntent == null) {
                final Intent i = new Intent(this, AlarmReceiver.class);
                i.setAction("com.miritor.passionet.action.CHECK_VERSION");
                pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
            }

            if (alarmManager != null) {
                // 2 * 60 * 60 * 1000L = 7,200,000 ms, two hours of elapsed realtime, waking the
                // device if it is asleep.
                alarmManager.set(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 2 * 60 * 60 * 1000L,
                        pendingIntent);
            }
        }

    }


    /**
     * Handles one bind made by bindInnerService. It needs InnerService's LocalBinder to reach the
     * service instance and call startForeground and stopForeground on it.
     */
    private class InnerServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            InnerService.LocalBinder binder = (InnerService.LocalBinder) service;
            Service innerService = binder.getService();

            // 使用相同的id，可以只显示一个通知,或者用maxValue的值也可以
            Notification emptyNotification = new Notification();
            //开启前台服务, id一定要大于0
            PassionetService.this.startForeground(maxValue, emptyNotification);
            //绑定InnerService，开启相同id通知
            innerService.startForeground(maxValue, emptyNotification);
            //关闭InnerService通知，就能移除通知
            innerService.stopForeground(true);
            // The connection is released as soon as the notification steps finish, so this object
            // is not kept bound.
            PassionetService.this.unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

}
