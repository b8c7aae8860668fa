/*
 * Base application that tracks the app's activities through lifecycle callbacks and decides when
 * to ask for a gesture or fingerprint check. When the resumed activity stops, the listener records
 * the time and a lock state. On the next resume it loads the user's security settings. If a
 * password is set and the elapsed time exceeds the user's own interval or the 10-minute default,
 * it posts lockCheckTask. That task polls every 100 ms until a checkable activity is in front,
 * then calls the onActivityChecked hook. Coin messages can be held and shown once a different
 * activity resumes.
 */
package com.miritor.passionet.commonsdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.analytics.AnalyticsManager;
import com.miritor.passionet.commonsdk.crash.CrashReporter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.req.CoinMessage;
import com.miritor.passionet.commonsdk.model.SecurityCenterModel;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends MultiDexApplication {

    /**
     * Every live activity in creation order; added in onActivityCreated and removed in
     * onActivityDestroyed.
     */
    public List<Activity> activities = new ArrayList<>();

    /**
     * Lock states armed in onActivityStopped or by markColdStart; 0 means no check is pending.
     */
    private static final int STATE_LOCK_TIMEOUT_CUSTOM = 1;
    private static final int STATE_LOCK_TIMEOUT_DEFAULT = 2;
    /**
     * 10 * 60 * 1000 = 600000 ms.
     */
    private static final int DEFAULT_LOCK_TIMEOUT_MS = 10 * 60 * 1000;
    private static final int STATE_CHECK_ON_MAIN = 3;
    /**
     * Cleared back to 0, together with stopTimeMillis, by the resume that consumes it.
     */
    public int lockState;
    /**
     * Set on every resume and nulled when that same activity stops, so it is null while the app is
     * in the background.
     */
    public Activity currentActivity;
    private long stopTimeMillis;
    /**
     * Created on the main thread that constructs the application, so lockCheckTask runs there too.
     */
    protected Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener registered here drives all activity tracking, lock arming and held coin
        // messages.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are loaded before onCreate or any
        // other code needs their classes.
        MultiDex.install(this);
    }

    /**
     * Called by subclasses; release lowers logging to errors only, turns off HTTP logging and
     * passes the flag on to crash reporting and analytics.
     */
    protected void initSdks(@NonNull String appId, @NonNull String appName,
                            @NonNull String appVer, @NonNull String neteaseAppKey,
                            @NonNull String wechatAppId, @NonNull String weiboAppKey,
                            @NonNull String jpushAppKey, boolean release) {
        // release builds log only at the highest level
        LogUtil.setLevel(release ? LogUtil.LEVEL_ERROR : LogUtil.LEVEL_VERBOSE);
        ApiClient.loggingEnabled = !release;
        CrashReporter.getInstance()
                .init(this, jpushAppKey, appName, release, true);
        AnalyticsManager.getInstance()
                .init(this, appId, appName, appVer, neteaseAppKey, wechatAppId, weiboAppKey, release);
    }

    /**
     * Reads currentActivity afresh on each run; while it is null or the splash screen, it reposts
     * itself every 100 ms. removeCallbacks drops any queued duplicates so the hook fires once per
     * posting round.
     */
    private Runnable lockCheckTask = new Runnable() {
        @Override
        public void run() {
            final Activity currentTopActivity = currentActivity;
            if (isCheckableActivity(currentTopActivity)) {
                handler.removeCallbacks(lockCheckTask);
                onActivityChecked(currentTopActivity);
            } else {
                handler.postDelayed(lockCheckTask, 100);
            }
        }
    };

    /**
     * Hook for subclasses to show verification on the given activity; it does nothing by default.
     */
    protected void onActivityChecked(Activity a) {
    }

    public void onForeground() {
        // nothing now, do override when needed
    }

    /**
     * False for null and for the splash activity, matched by its full class name.
     */
    protected boolean isCheckableActivity(Activity a) {
        return a != null && !a.getClass().getName().equals("com.miritor.passionet.view.activity.SplashActivity");
    }

    /**
     * The dialog is shown only when the front activity is checkable and a BaseActivity; otherwise
     * the request is dropped.
     */
    public void showUpgrade(String verName, String msg, String url, boolean force, boolean unsupported, String forceTip) {
        LogUtil.logInfo("versionName=" + verName + ", downloadUrl=" + url + ", cancelable=" + force + ", osVersionTooLow=" + unsupported);
        final Activity currentTopActivity = this.currentActivity;
        if (isCheckableActivity(currentTopActivity) && currentTopActivity instanceof BaseActivity) {
            ((BaseActivity) currentTopActivity).showUpgradeDialog(verName, msg, url, force, unsupported, forceTip);
        }
    }

    /**
     * Arms a check that fires when MainActivity resumes after ConfigStore is initialized, with no
     * elapsed-time test.
     */
    public void markColdStart() {
        lockState = STATE_CHECK_ON_MAIN;
    }

    /**
     * With shouldHold, the message is stored together with the current activity and shown later
     * from onActivityResumed. Without it, the message is shown at once. Both cases first clear any
     * previously held message.
     */
    public void showCoinMessage(CoinMessage msg, boolean shouldHold) {
        this.coinPending = shouldHold;
        coinActivity = null;
        coinMessage = null;
        if (coinPending) {
            coinActivity = currentActivity;
            coinMessage = msg;
        } else {
            final Activity currentTopActivity = this.currentActivity;
            if (isCheckableActivity(currentTopActivity) && currentTopActivity instanceof BaseActivity) {
                ((BaseActivity) currentTopActivity).toastCoinWindow(msg);
            }
        }
    }

    private Activity coinActivity;
    private CoinMessage coinMessage;
    private boolean coinPending = false;

    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtil.logVerbose(activity.getClass().getName());
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogUtil.logVerbose(activity.getClass().getName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogUtil.logVerbose(activity.getClass().getName());
            // Assigned before any check is posted, so lockCheckTask sees the activity that just
            // resumed.
            currentActivity = activity;
            if (lockState == STATE_LOCK_TIMEOUT_CUSTOM || lockState == STATE_LOCK_TIMEOUT_DEFAULT) {
                long now = System.currentTimeMillis();
                // Settings are loaded per account, keyed by the "imAccId" login value, with a
                // fresh model as the default.
                SecurityCenterModel scModel = (SecurityCenterModel) ConfigStore.loadUserConfig(BaseApplication.this, (String) LoginPrefs.getValue("imAccId", ""), "security_center", new SecurityCenterModel());
                // With neither a gesture nor a fingerprint password, no check is posted, but the
                // state is still reset below.
                if (!TextUtils.isEmpty(scModel.gesturePwd) || scModel.hasFingerprintPwd) {
                    if (lockState == STATE_LOCK_TIMEOUT_CUSTOM) {//用户自己修改间隔时间
                        // The interval is compared in milliseconds. For example,
                        // needVerificationTime 30000 with a resume 45000 ms after the stop gives
                        // 45000 > 30000, so the check is posted.
                        if (now - stopTimeMillis > scModel.needVerificationTime) {
                            handler.post(lockCheckTask);
                        }
                    } else if (lockState == STATE_LOCK_TIMEOUT_DEFAULT) {//默认10分钟锁定
                        if (now - stopTimeMillis > DEFAULT_LOCK_TIMEOUT_MS) {
                            handler.post(lockCheckTask);
                        }
                    }
                }
                // Reset whether or not a check was posted, so each stop arms at most one check.
                lockState = 0;
                stopTimeMillis = 0;
            } else if (lockState == STATE_CHECK_ON_MAIN
                    && ConfigStore.initialized
                    && activity.getClass().getName().equals("com.miritor.passionet.view.activity.MainActivity")) {
                // State 3 persists until this branch matches. onActivityStopped arms only from
                // state 0, so it cannot overwrite state 3 in the meantime.
                handler.post(lockCheckTask);
                lockState = 0;
                stopTimeMillis = 0;
            } else if (coinPending && coinActivity != activity) {
                // Reached only when no lock state is pending and the resumed activity differs from
                // the one the message was held on.
                showCoinMessage(coinMessage, false);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogUtil.logVerbose(activity.getClass().getName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogUtil.logVerbose(activity.getClass().getName());
            // When moving between the app's own screens, the next activity resumes before this one
            // stops, so currentActivity no longer matches and nothing is armed. Only leaving the
            // app arms the lock.
            if (activity.equals(currentActivity)) {
                currentActivity = null;
                if (ConfigStore.initialized && lockState == 0) {
                    // A BaseActivity with needCheckVerify false arms the 10-minute default; any
                    // other activity arms the user's custom interval.
                    if (activity instanceof BaseActivity && !((BaseActivity) activity).needCheckVerify)
                        lockState = STATE_LOCK_TIMEOUT_DEFAULT;
                    else lockState = STATE_LOCK_TIMEOUT_CUSTOM;
                    stopTimeMillis = System.currentTimeMillis();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtil.logVerbose(activity.getClass().getName());
            if (activities != null) activities.remove(activity);
        }
    }

}
