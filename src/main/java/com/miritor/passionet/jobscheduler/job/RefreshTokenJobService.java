/*
 * Job service that exchanges the stored refresh token for a new token pair. onStartJob enqueues
 * the request and returns true. On success, the new token, refresh token, login time and
 * encryption setting are written to LoginPrefs and the chat options. Every outcome records its
 * callback name through ActivityRecorder and then calls finishJob. On Android N and later
 * finishJob schedules the next one-shot run, so the refresh repeats every two hours.
 */
package com.miritor.passionet.jobscheduler.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.countdown.ActivityRecorder;
import com.miritor.passionet.jobscheduler.JobScheduleManager;
import com.miritor.passionet.mvp.model.response.ResRefreshToken;
import com.miritor.passionet.network.api.TokenApi;
import com.netease.nim.uikit.data.UikitChatOptions;

import retrofit2.Call;

@RequiresApi(api = 21)
public class RefreshTokenJobService extends JobService {
    public final static int JOB_ID = RefreshTokenJobService.class.getName().hashCode();

    Call<ResponseBody<ResRefreshToken>> refreshCall;
    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.logVerbose(params.toString());

        // Keep the call so it can be cancelled if the job gets stopped. The callback
        // holds a reference to the job parameters to finish the job.
        refreshCall = ApiClient.createService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer, TokenApi.class).getRefreshToken(Config.getInstance().refreshToken);
        // The request carries the current bearer and refresh token from Config; Config itself is
        // not updated here.
        refreshCall.enqueue(new BaseCallback<ResRefreshToken>() {
            @Override
            public void onSuccess(ResponseBody<ResRefreshToken> body) {
                ResRefreshToken res = body.data;
                LoginPrefs.putValue("token", res.getToken());
                LoginPrefs.putValue("refrsh_token", res.getRefresh());
                // Stored as a Long, and the encryption flag as an Integer, so readers of these
                // keys get boxed numbers rather than strings.
                LoginPrefs.putValue("last_login_time", Long.valueOf(System.currentTimeMillis()));
                LoginPrefs.putValue("chat_encyption", Integer.valueOf(res.getEncryption()));
                // The chat layer receives the new encryption setting right away, not only through
                // the stored preference.
                UikitChatOptions.getInstance().setEncryption(res.getEncryption());
                ActivityRecorder.record(RefreshTokenJobService.this, "onSuccess");
                finishJob(params);
            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<ResRefreshToken>> call, ResponseBody<ResRefreshToken> body) {
                // Each failure override keeps the base callback's handling and adds only the
                // record and the finish.
                super.onResponseStatusError(call, body);
                ActivityRecorder.record(RefreshTokenJobService.this, "onResponseStatusError");
                finishJob(params);
            }

            @Override
            public void onHttpCode(int statusCode) {
                super.onHttpCode(statusCode);
                ActivityRecorder.record(RefreshTokenJobService.this, "onHttpCode");
                finishJob(params);
            }

            @Override
            public void onFailure(Call<ResponseBody<ResRefreshToken>> call, Throwable t) {
                super.onFailure(call, t);
                // it doesn't matter
                ActivityRecorder.record(RefreshTokenJobService.this, "onFailure");
                finishJob(params);
            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // refreshCall is null before the first onStartJob. Returning true asks the system to retry
        // the job later.
        if (refreshCall != null) {
            refreshCall.cancel();
        }
        return true;
    }

    private void finishJob(JobParameters params) {
        // Rescheduling before jobFinished keeps the chain going on N and later. Below N the job is
        // periodic and only needs to be finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // one-shot job on N+, schedule the next run
            JobScheduleManager.getInstance().scheduleRefreshTokenJob(this);
            jobFinished(params, false);
        } else {
            jobFinished(params, false);
        }
    }
}
