/*
 * Job service that polls the circle API for new followed posts since the last query time. It sends
 * the request only while the "circle_follow_is_new" preference is "0". A hit sets that flag and
 * "circle_float_is_new" to "1" and sends a local broadcast, so polling pauses until the flag is
 * "0" again. Each callback finishes through finishJob, which on Android N and later schedules the
 * next one-shot run.
 */
package com.miritor.passionet.jobscheduler.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.CircleInfoApi;
import com.miritor.passionet.circle.response.CircleNewMessageRes;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.jobscheduler.JobScheduleManager;

import java.util.Date;

import retrofit2.Call;

@RequiresApi(api = 21)
public class CircleNewMessageJob extends JobService {
    /**
     * Stays the same across process runs because it is the hash of the fully qualified class name.
     */
    public static final int JOB_ID = CircleNewMessageJob.class.getName().hashCode();

    /**
     * Obtained in onStartJob before the request is sent, so the success callback can send the
     * new-post broadcast.
     */
    private LocalBroadcastManager broadcastManager;
    private Call<ResponseBody<CircleNewMessageRes>> messageCall;

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.logVerbose(params.toString());
        boolean result;
        String followNew = (String) LoginPrefs.getValue("circle_follow_is_new", "0");
        Log.d("CircleNewMessageService","new:executed at " + new Date().toString()+"xxx"+followNew);
        // When the flag is already "1" the job returns false without sending a request. Because
        // finishJob is not called, on N and later this run schedules no next one.
        if (LoginPrefs.getValue("circle_follow_is_new", "0").equals("0")) {

            broadcastManager = LocalBroadcastManager.getInstance(CircleNewMessageJob.this);
            // The stored query date is the server timestamp from the previous successful poll. A
            // value of "0" means there is none yet, so the first poll uses the current device
            // time.
            String localTime = (String) LoginPrefs.getValue("circle_float_is_new_query_date", "0");
            if (localTime.equals("0")) {
                localTime = DateTimeUtils.formatDateTime(System.currentTimeMillis());
            }
            messageCall = ApiClient
                    .createService(CircleConfig.getInstance().getBaseUrl(),
                            CircleConfig.getInstance().bearer,
                            CircleInfoApi.class).fetchNewMessages(CircleConfig.getInstance().getNewMessageInfo, localTime);
            // 异步请求最新消息
            messageCall.enqueue(new BaseCallback<CircleNewMessageRes>() {
                @Override
                public void onSuccess(ResponseBody<CircleNewMessageRes> body) {
                    Log.d("getNewMessageSuccess","executed at " + new Date().toString());
                    if (body.data != null) {
                        // A followPost of 0 means nothing new; any other value marks new content.
                        if (body.data.followPost != 0) {// 有新内容更新
                            LoginPrefs.putValue("circle_float_is_new", "1");
                            LoginPrefs.putValue("circle_follow_is_new", "1");

                            broadcastManager.sendBroadcast(new Intent("com.miritor.passionet.newCirclePostMessage"));
                        }
                        // Saved whether or not there were new posts, so the next poll starts from
                        // the server's time rather than the device's.
                        LoginPrefs.putValue("circle_float_is_new_query_date", DateTimeUtils.formatDateTime(body.data.timestamp));
                    }
                    finishJob(params);
                }

                @Override
                public void onResponseStatusError(Call<ResponseBody<CircleNewMessageRes>> call, ResponseBody<CircleNewMessageRes> body) {
                    // ignore
                    finishJob(params);
                }

                @Override
                public void onHttpCode(int statusCode) {
                    // not your business
                    finishJob(params);
                }

                @Override
                public void onFailure(Call<ResponseBody<CircleNewMessageRes>> call, Throwable t) {
                    // not your business
                    finishJob(params);
                }
            });
            result = true;
        } else {
            // 不会调用异步请求
            result = false;
        }
        return result;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil.logVerbose(params.toString());
        // Cancelling the pending request and returning true asks the system to run the job again
        // later.
        if (messageCall != null) {
            messageCall.cancel();
        }
        return true;
    }

    private void finishJob(JobParameters params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // one-shot job on N+, schedule the next run
            JobScheduleManager.getInstance().scheduleNewMessageJob(this);
            jobFinished(params, false);
        } else {
            jobFinished(params, false);
        }
    }
}
