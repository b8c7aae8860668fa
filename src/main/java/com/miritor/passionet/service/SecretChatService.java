/*
 * Turns start commands into dialog activities. Type 160 opens SecretConfirmDialogActivity with the
 * NotificationModel from the intent's NM extra. Type 163 opens ExitDialogActivity once a
 * non-splash activity is current. Both activities are started from the application with
 * FLAG_ACTIVITY_NEW_TASK, since no activity context is held here. The handler drives the exit wait
 * loop and is cleared in onDestroy.
 */
package com.miritor.passionet.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;

import com.miritor.passionet.PassionetApplication;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.util.AppInfoUtils;
import com.miritor.passionet.view.activity.ExitDialogActivity;
import com.miritor.passionet.view.activity.SecretConfirmDialogActivity;
import com.miritor.passionet.view.activity.SplashActivity;
import com.netease.nim.uikit.common.util.log.LogUtil;

/**
 * 密聊相关的服务
 */
public class SecretChatService extends Service {

    /**
     * A start without this extra reads as -1, which matches neither type, so onStartCommand does
     * nothing.
     */
    public static final String typeKey = "type";
    public static final int typeSecretConfirm = 160;
    public static final int typeExitDialog = 163;

    private static final String secretTag = AppInfoUtils.getAppInfo();
    private static final CharSequence secretLabel = AppInfoUtils.getAppInfo();

    private Activity currentActivity;
    /**
     * Service objects are created on the main thread, so this handler is bound to the main looper
     * and exitRunnable runs there.
     */
    private Handler handler = new Handler();
    private Handler backgroundHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int type = intent.getIntExtra(typeKey, -1);
            com.miritor.passionet.commonsdk.util.LogUtil.logInfo("type=" + type);
            LogUtil.d("SecretConfirmDialogActivity", "type=" + type);


            if (SecretChatService.typeSecretConfirm == type) {
                NotificationModel NM = (NotificationModel) intent.getSerializableExtra("NM");

                // A null NM opens nothing. A confirm dialog that is already the top activity of
                // the front task is not opened a second time.
                if (NM != null && !isTopActivity(SecretConfirmDialogActivity.class, this)) {
                    LogUtil.d("SecretConfirmDialogActivity", "onStartCommand");
                    Intent secretConfirmIntent = new Intent(getBaseContext(), SecretConfirmDialogActivity.class);
                    secretConfirmIntent.putExtra("NM", NM);
                    // A context that is not an activity can only start an activity in a new task.
                    secretConfirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(secretConfirmIntent);

                }
            } else if (SecretChatService.typeExitDialog == type) {
                // Posting rather than running inline makes the first check and every retry go
                // through the same handler queue.
                handler.post(exitRunnable);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    // Waits until a non-splash activity is resumed, then shows the exit dialog
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            PassionetApplication app = (PassionetApplication) getApplication();
            Activity resumeActivity = app.currentActivity;
            if (resumeActivity == null || resumeActivity.getClass().getName().equals(SplashActivity.class.getName())) {
                // Retries every 100 ms with no limit. Only success or onDestroy's
                // removeCallbacksAndMessages ends an unfinished wait.
                handler.postDelayed(exitRunnable, 100);
            } else {
                com.miritor.passionet.commonsdk.util.LogUtil.logVerbose("resumeActivity=" + resumeActivity);
                // Also drops any copies still queued from repeated type-163 starts, so one wait
                // shows the dialog once.
                handler.removeCallbacks(exitRunnable);

                Intent exitDialogIntent = new Intent(getBaseContext(), ExitDialogActivity.class);
                exitDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(exitDialogIntent);
            }
        }
    };


    /**
     * Compares the fully qualified class name of the front task's top activity with the given
     * class's getName().
     */
    public boolean isTopActivity(Class activity, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first running task is read. An empty list means no activity is on top.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
        String shortClassName = taskInfo.topActivity.getClassName();
        return shortClassName.equals(activity.getName());
    }
}
