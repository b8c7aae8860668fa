package com.miritor.passionet;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.request.target.ViewTarget;
import com.miritor.passionet.bridge.CircleServiceImpl;
import com.miritor.passionet.bridge.SocialBridgeImpl;
import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.commonsdk.base.BaseApplication;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.model.AppTheme;
import com.miritor.passionet.commonsdk.netListener.NetStateReceiver;
import com.miritor.passionet.commonsdk.skin.SkinStrategy;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.countdown.AppInitHelper;
import com.miritor.passionet.jobscheduler.job.CircleNewMessageJob;
import com.miritor.passionet.service.CircleNewMessageService;
import com.miritor.passionet.service.PassionetService;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.uikit.UiKitSession;
import com.miritor.passionet.view.activity.GestureLockActivity;
import com.miritor.passionet.view.activity.FirstActivity;
import com.miritor.passionet.wallet.WalletManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import me.yokeyword.fragmentation.Fragmentation;

import org.litepal.LitePal;

import skin.support.SkinCompatManager;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

public class PassionetApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Legacy settings are migrated first, before ConfigStore is read later in onCreate.
        initPreferences();
        NetStateReceiver.register(this);
        UiKitSession.setContext(this);
        // Config has to be initialised before the getInstance reads below.
        Config.init(this);
        BaseCallback.setContext(this);
        initSdks(Config.getInstance().umengAppKey, getUmengChannel(Config.getInstance().umengChannel)
                , Config.getInstance().wechatAppID, Config.getInstance().wechatAppSecret
                , Config.getInstance().qqAppID, Config.getInstance().qqAppKey
                , Config.getInstance().buglyAppID, Config.getInstance().release);

        AvatarDrawableFactory.getInstance().init(this);
        LoginPrefs.init(this);
        PassionetService.startLegacy(this);
        SocialManager.getInstance().init2(this, new SocialBridgeImpl(), Config.getInstance().getNimAppKey(), Config.getInstance().linkedMEKey);
        WalletManager.getInstance().init(this, Config.getInstance().wechatAppID);
        Fragmentation.builder().stackViewMode(2).debug(false).install();
        CircleManager.getInstance().init(this, new CircleServiceImpl());
        LitePal.initialize(this);

        try {
            ViewTarget.setTagId(R.id.tag_glide);
        } catch (IllegalArgumentException alreadySet) {
            // Glide keeps the tag id per process; a host that creates the application again in
            // the same process (Robolectric) finds it set already.
        }
        //skin
        SkinCompatManager.withoutActivity(this)
                .addStrategy(new SkinStrategy())
                .addInflater(new SkinMaterialViewInflater())
                .addInflater(new SkinConstraintViewInflater())
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(false)
                .loadSkin();
        // With no saved choice, or a saved theme file that no longer exists, the app falls back to
        // the white theme and saves that choice.
        String appTheme = (String) ConfigStore.loadConfig(this, "apply_app_theme", "white_theme");
        AppTheme theme = ConfigStore.loadAppTheme(this, appTheme, new AppTheme());
        if (TextUtils.isEmpty(theme.localPath) || !new File(theme.localPath).exists()) {
            //恢复为白色
            ConfigStore.saveConfig(this, "apply_app_theme", "white_theme");
            SkinCompatManager.getInstance().restoreDefaultTheme();
        } else {
            // Integer.MAX_VALUE is passed as the strategy argument, which SkinStrategy is expected
            // to handle.
            SkinCompatManager.getInstance().loadSkin(theme.fileName, null, Integer.MAX_VALUE);
        }
    }

    private void initPreferences() {
        ConfigStore.migrateLegacyConfig(this);
    }

    private String getUmengChannel(String umengChannel) {
        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The manifest channel overrides the configured one; the configured value is used only
            // when the package lookup fails.
            return appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return umengChannel;
    }

    @Override
    protected void onActivityChecked(Activity checkableActivity) {
        super.onActivityChecked(checkableActivity);
        try {
            Intent intent = new Intent(checkableActivity, GestureLockActivity.class);
            intent.putExtra(GestureLockActivity.EXTRA_LOCK_TYPE, GestureLockActivity.TYPE_UNLOCK);
            checkableActivity.startActivity(intent);
        } catch (Exception ignored) {}
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // The task polls every 100 ms until a checkable activity is current, then logs everything
        // out from it.
        handler.post(waitForActivityTask);
    }

    private Runnable waitForActivityTask = new Runnable() {
        @Override
        public void run() {
            Activity activity = currentActivity;
            if (isCheckableActivity(activity)) {
                // Removing pending callbacks stops a second post from onForeground running logout
                // twice.
                handler.removeCallbacks(waitForActivityTask);
                logoutAll(activity);
            } else {
                handler.postDelayed(waitForActivityTask, 100);
            }
        }
    };

    /** Logs out from the screen in front (settings "log out", too many wrong gestures). */
    public void logoutAll() {
        logoutAll(currentActivity);
    }

    public void logoutAll(Activity activity) {
        ConfigStore.initialized = false;
        SocialManager.getInstance().logout();
        LoginPrefs.clearLoginData(this);
        AppInitHelper.reset();
        AppInitHelper.clear(this);
        // Below API 26 the new-message poller runs as a service; from 26 it runs as a scheduled
        // job and is cancelled by id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            stopService(new Intent(this, CircleNewMessageService.class));
        } else {
            JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            List<JobInfo> jobs = scheduler.getAllPendingJobs();
            for (JobInfo job : jobs) {
                if (job.getId() == CircleNewMessageJob.JOB_ID) {
                    scheduler.cancel(job.getId());
                }
            }
        }
        NimUIKit.logout();
        NIMClient.getService(AuthService.class).logout();
        // The start screen is launched before the old activities are finished, so the task never
        // ends up empty.
        FirstActivity.launch(activity);
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next();
            if (null != a) {
                a.finish();
                it.remove();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        NetStateReceiver.unregister(this);
        // Low memory kills the whole process once the receiver is unregistered.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
