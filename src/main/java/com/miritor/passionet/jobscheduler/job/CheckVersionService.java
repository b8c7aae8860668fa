/*
 * Job service that asks the version API whether a newer build exists and shows an upgrade prompt
 * depending on the urgency level returned. onStartJob sends the request with the installed version
 * code and API level, then returns at once. Every callback branch ends in finishJob, which on
 * Android N and later schedules the next one-shot run through JobScheduleManager before telling
 * the system the job is done. Reminder state is kept in the "version_upgrade" config entry, so
 * level-2 prompts are not repeated before their reminder time.
 */
package com.miritor.passionet.jobscheduler.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.miritor.passionet.Config;
import com.miritor.passionet.PassionetApplication;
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

@RequiresApi(api = 21)
public class CheckVersionService extends JobService {
    /**
     * The id comes from the class name's hash code, so it stays the same across process runs. It
     * must differ from the other jobs' ids, or scheduling one job would replace another.
     */
    public static final int JOB_ID = CheckVersionService.class.getName().hashCode();
    /**
     * Kept so that onStopJob can cancel a request that is still in flight.
     */
    private Call<ResponseBody<NewVersionRes>> versionCall;

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.logVerbose(params.toString());
        // Returning true tells the system the work continues asynchronously and that a callback
        // will call jobFinished later.
        boolean result;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pi.versionCode;
            int apiLevel = Build.VERSION.SDK_INT;
            versionCall = ApiClient.createService(Config.getInstance().getBaseUrl(),
                    VersionApi.class).checkNewVersion(Config.getInstance().newVersion,
                    "Android", apiLevel, versionCode);
            versionCall.enqueue(new BaseCallback<NewVersionRes>() {
                @Override
                public void onSuccess(ResponseBody<NewVersionRes> body) {
                    // Levels 0 and 1 change no stored state and show nothing. Any level outside 0
                    // to 3 also falls through to finishJob without a prompt.
                    if (body.data.urgentLevel == 0 ||
                            body.data.urgentLevel == 1) {
                        // ignore, nothing happen
                    } else if (body.data.urgentLevel == 2) {
                        VersionUpgrade vu = (VersionUpgrade) ConfigStore.loadConfig(CheckVersionService.this,
                                "version_upgrade", new VersionUpgrade());
                        // A build or urgency level different from the ones last remembered counts
                        // as a new reminder and is shown at once. Otherwise the prompt waits until
                        // the stored next reminder time has passed.
                        if (body.data.buildCode != vu.lastRemindVersion ||
                                body.data.urgentLevel != vu.urgentLevel) {
                            vu.lastRemindVersion = body.data.buildCode;
                            vu.urgentLevel = body.data.urgentLevel;
                            // remindSeconds is multiplied by a long, so the product cannot
                            // overflow an int. For example, 86400 seconds puts the next reminder
                            // 86,400,000 ms after now.
                            vu.nextRecommendedTime = System.currentTimeMillis()
                                    + body.data.remindSeconds * 1000L;
                            ConfigStore.saveConfig(CheckVersionService.this,
                                    "version_upgrade", vu);
                            ((PassionetApplication) getApplication()).showUpgrade(body.data.newVersion,
                                    body.data.releaseLog, body.data.link, false, false, null);
                        } else {
                            if (System.currentTimeMillis() > vu.nextRecommendedTime) {
                                vu.nextRecommendedTime = System.currentTimeMillis()
                                        + body.data.remindSeconds * 1000L;
                                ConfigStore.saveConfig(CheckVersionService.this,
                                        "version_upgrade", vu);
                                ((PassionetApplication) getApplication()).showUpgrade(body.data.newVersion,
                                        body.data.releaseLog, body.data.link, false,
                                        false, null);
                            }
                        }
                    } else if (body.data.urgentLevel == 3) {
                        // Level 3 shows the prompt on every run, passing true as the fourth
                        // argument instead of false, and sets nextRecommendedTime to 0.
                        VersionUpgrade vu = (VersionUpgrade) ConfigStore.loadConfig(CheckVersionService.this,
                                "version_upgrade", new VersionUpgrade());
                        vu.lastRemindVersion = body.data.buildCode;
                        vu.urgentLevel = body.data.urgentLevel;
                        vu.nextRecommendedTime = 0;
                        ConfigStore.saveConfig(CheckVersionService.this,
                                "version_upgrade", vu);
                        ((PassionetApplication) getApplication()).showUpgrade(body.data.newVersion,
                                body.data.releaseLog, body.data.link, true, false, null);
                    }
                    finishJob(params);
                }

                @Override
                public void onResponseStatusError(Call<ResponseBody<NewVersionRes>> call, ResponseBody<NewVersionRes> body) {
                    // Only status 1 produces a prompt, built from the server message with no
                    // version details; any other status error just finishes the job.
                    if (body.status == 1) {
                        ((PassionetApplication) getApplication()).showUpgrade(null,
                                null, null, true, true, body.msg);
                    }
                    finishJob(params);
                }

                @Override
                public void onHttpCode(int statusCode) {
                    // it doesn't matter
                    finishJob(params);
                }

                @Override
                public void onFailure(Call<ResponseBody<NewVersionRes>> call, Throwable t) {
                    // it doesn't matter
                    finishJob(params);
                }
            });
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(e.getMessage());
            result = false;
        }
        return result;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil.logVerbose(params.toString());
        // Cancelling stops the pending request. Returning true asks the system to reschedule the
        // job under its backoff criteria.
        if (versionCall != null) {
            versionCall.cancel();
        }
        return true;
    }

    private void finishJob(JobParameters params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // one-shot job on N+, schedule the next run
            JobScheduleManager.getInstance().scheduleCheckVersionJob(this);
            // Passing false asks for no backoff retry, since the one-shot job is already queued.
            jobFinished(params, false);
        } else {
            // Below N the job is periodic, so the system repeats it without any rescheduling here.
            jobFinished(params, false);
        }
    }
}
