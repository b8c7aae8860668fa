/*
 * Starts the token refresh and the keep-alive once per session, and can stop the refresh again.
 * init checks a static flag under the class lock, so repeated calls do nothing until reset clears
 * it. clear only stops the refresh and leaves both the flag and the keep-alive alone, so a log-out
 * needs both clear and reset before init can start the work again.
 */
package com.miritor.passionet.countdown;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.miritor.passionet.alive.KeepAliveManager;
import com.miritor.passionet.jobscheduler.JobScheduleManager;
import com.miritor.passionet.jobscheduler.job.RefreshTokenJobService;
import com.miritor.passionet.service.TokenService;

/**
 * Starts the work a logged-in session needs once per session: the periodic token refresh (the
 * alarm-driven TokenService below API 26, the scheduled RefreshTokenJobService from 26 on) and the
 * keep-alive. reset() allows the next init after a log-out; clear() stops the refresh.
 */
public class AppInitHelper {

    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            app.startService(new Intent(app, TokenService.class));
        } else if (!JobScheduleManager.getInstance().hasPendingJob(app, RefreshTokenJobService.JOB_ID)) {
            JobScheduleManager.getInstance().scheduleRefreshTokenJob(app);
        }
        KeepAliveManager.getInstance().keepAlive(app);
    }

    public static synchronized void reset() {
        initialized = false;
    }

    public static void clear(Context context) {
        Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            app.stopService(new Intent(app, TokenService.class));
        } else {
            JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.cancel(RefreshTokenJobService.JOB_ID);
        }
    }
}
