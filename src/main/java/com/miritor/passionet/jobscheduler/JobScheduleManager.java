/*
 * Builds the three background jobs, submits them to the system JobScheduler, and lets callers
 * check whether a job id is already pending. Each schedule method sets a linear backoff and an
 * any-network requirement, and on Android O and later also battery-not-low and storage-not-low
 * constraints. On Android N and later each job is one-shot, with minimum latency and deadline both
 * set to its interval, and the job services call the matching schedule method again when they
 * finish. Below N the job is periodic instead. The manager holds no state of its own and is
 * reached through a lazily created singleton.
 */
package com.miritor.passionet.jobscheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.jobscheduler.job.CheckVersionService;
import com.miritor.passionet.jobscheduler.job.CircleNewMessageJob;
import com.miritor.passionet.jobscheduler.job.RefreshTokenJobService;

import java.util.List;

public class JobScheduleManager {
    /**
     * Two hours is 2 * 60 * 60 * 1000 = 7,200,000 ms. newMessageIntervalMs is 5 * 60 * 1000 =
     * 300,000 ms.
     */
    public static final long checkVersionIntervalMs = 2 * 60 * 60 * 1000L;
    public static final long newMessageIntervalMs = 5 * 60 * 1000L;
    public static final long refreshTokenIntervalMs = 2 * 60 * 60 * 1000L;

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private JobScheduleManager() {

    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily, and class
     * initialization ensures a single instance even when the first calls are concurrent.
     */
    public static JobScheduleManager getInstance() {
        return InstanceHolder.instance;
    }

    @RequiresApi(api = 21)
    public void scheduleCheckVersionJob(Context context) {
        LogUtil.logInfo("startCheckVersionJob");
        // The job id is the service's JOB_ID. JobScheduler replaces any pending job with the same
        // id, so calling this again re-arms the job instead of adding a second one.
        JobInfo.Builder builder = new JobInfo.Builder(CheckVersionService.JOB_ID,
                new ComponentName(context.getPackageName(), CheckVersionService.class.getName()));
        builder.setBackoffCriteria(JobInfo.DEFAULT_INITIAL_BACKOFF_MILLIS, JobInfo.BACKOFF_POLICY_LINEAR);
        // 网络条件
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // With minimum latency equal to the deadline, the job runs about one interval from now
        // even if its other constraints are not met.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(checkVersionIntervalMs);
            builder.setOverrideDeadline(checkVersionIntervalMs);
        } else {
            builder.setPeriodic(checkVersionIntervalMs);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 设置满足一定的电量的条件下
            builder.setRequiresBatteryNotLow(true);
            // 设置满足一定的存储空间的条件下
            builder.setRequiresStorageNotLow(true);
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The context only supplies the package name and the system service; the built JobInfo is
        // handed to the scheduler and no reference to it is kept.
        scheduler.schedule(builder.build());
    }

    @RequiresApi(api = 21)
    public void scheduleNewMessageJob(Context context) {
        LogUtil.logInfo("startGetNewMessageJob");
        JobInfo.Builder builder = new JobInfo.Builder(CircleNewMessageJob.JOB_ID,
                new ComponentName(context.getPackageName(), CircleNewMessageJob.class.getName()));
        builder.setBackoffCriteria(JobInfo.DEFAULT_INITIAL_BACKOFF_MILLIS, JobInfo.BACKOFF_POLICY_LINEAR);
        // 网络条件
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(newMessageIntervalMs);
            // 一定会被调用
            builder.setOverrideDeadline(newMessageIntervalMs);
        } else {
            builder.setPeriodic(newMessageIntervalMs);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 设置满足一定的电量的条件下
            builder.setRequiresBatteryNotLow(true);
            // 设置满足一定的存储空间的条件下
            builder.setRequiresStorageNotLow(true);
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(builder.build());
    }

    @RequiresApi(api = 21)
    public void scheduleRefreshTokenJob(Context context) {
        LogUtil.logInfo("startRefreshTokenJob");
        JobInfo.Builder builder = new JobInfo.Builder(RefreshTokenJobService.JOB_ID,
                new ComponentName(context.getPackageName(), RefreshTokenJobService.class.getName()));
        builder.setBackoffCriteria(JobInfo.DEFAULT_INITIAL_BACKOFF_MILLIS, JobInfo.BACKOFF_POLICY_LINEAR);
        // 网络条件
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(refreshTokenIntervalMs);
            // 一定会被调用
            builder.setOverrideDeadline(refreshTokenIntervalMs);
        } else {
            builder.setPeriodic(refreshTokenIntervalMs);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 设置满足一定的电量的条件下
            builder.setRequiresBatteryNotLow(true);
            // 设置满足一定的存储空间的条件下
            builder.setRequiresStorageNotLow(true);
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(builder.build());
    }

    /**
     * Scans all of this app's pending jobs in order and stops at the first match. It returns false
     * when the list is empty or no job has jobId.
     */
    @RequiresApi(api = 21)
    public boolean hasPendingJob(Context context, int jobId) {
        boolean has = false;
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> pendingJobs = scheduler.getAllPendingJobs();
        for (JobInfo pendingJob : pendingJobs) {
            if (pendingJob.getId() == jobId) {
                has = true;
                break;
            }
        }
        return has;
    }

    private static class InstanceHolder {
        private static final JobScheduleManager instance = new JobScheduleManager();
    }
}
