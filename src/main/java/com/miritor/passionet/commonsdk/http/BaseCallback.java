/*
 * Base Retrofit callback that sorts ResponseBody replies into outcomes. HTTP 200 with status 0
 * reaches onSuccess, HTTP 200 with any other status goes to onResponseStatusError, other HTTP
 * codes go to onHttpCode, and transport failures show a network toast. A body status of 401
 * triggers a silent re-login with the stored account and password, after which the original call
 * is cloned and retried with this same callback. Toasts, file logs and re-login all need the
 * static context set through setContext, and they run on the main thread because ApiClient posts
 * callbacks there.
 */
package com.miritor.passionet.commonsdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.base.BaseApplication;
import com.miritor.passionet.commonsdk.base.BaseConfig;
import com.miritor.passionet.commonsdk.http.api.UserApi;
import com.miritor.passionet.commonsdk.http.req.AuthReq;
import com.miritor.passionet.commonsdk.http.req.CoinMessage;
import com.miritor.passionet.commonsdk.http.res.AuthRes;
import com.miritor.passionet.commonsdk.util.AppInfoUtils;
import com.miritor.passionet.commonsdk.util.DeviceUtils;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<ResponseBody<T>> {

    /* (non-Javadoc)
     * @see retrofit2.Callback#onResponse(retrofit2.Call, retrofit2.Response)
     */
    @Override
    public void onResponse(Call<ResponseBody<T>> call, Response<ResponseBody<T>> response) {
        LogUtil.logVerbose("response.code=" + response.code() + ", request=" + call.request().toString());
        if (response.code() == 200) {
            ResponseBody<T> body = response.body();
            LogUtil.logVerbose("body.status=" + body.status + ", body.msg=" + body.msg);
            if (body.status == 0) {
                // Any msg containing "{" is treated as a JSON CoinMessage; a parse failure is only
                // logged, and onSuccess runs either way.
                if(body.msg != null && body.msg.contains("{")) {
                    CoinMessage coinMessage = null;
                    try {
                        coinMessage = new Gson().fromJson(body.msg, CoinMessage.class);
                    } catch (JsonParseException e) {
                        LogUtil.logVerbose("coinMessage parse error: " + e.getMessage());
                    }
                    // The cast needs setContext to have been given a context whose application
                    // object is a BaseApplication.
                    if (sAppContext != null && coinMessage != null) {
                        ((BaseApplication) sAppContext).showCoinMessage(coinMessage, needToastCoinDelay());
                    }
                }
                onSuccess(body);
            } else {
                onResponseStatusError(call, body);
            }
        } else {
            if (sAppContext != null) {
                LogUtil.logToFile(sAppContext, "httpCodeError: url=" + call.request().url().toString() + ", msg=" + response.message());
            }
            onHttpCode(response.code());
        }
    }

    /* (non-Javadoc)
     * @see retrofit2.Callback#onFailure(retrofit2.Call, java.lang.Throwable)
     */
    @Override
    public void onFailure(Call<ResponseBody<T>> call, Throwable t) {
        LogUtil.logVerbose("t:" + t.getMessage() + ", request=" + call.request().toString());
        if (sAppContext != null) {
            LogUtil.logToFile(sAppContext, "onFailure: url=" + call.request().url().toString() + ", throwable=" + t.getMessage());
            ToastUtils.showToastResIdWithDuration(sAppContext, AppResources.StringRes.common_network_bad,
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Subclasses return true to pass the delay flag to showCoinMessage.
     */
    public boolean needToastCoinDelay() {
        return false;
    }

    /**
     * The 401 here is the body status, not the HTTP code; a subclass that overrides this method
     * loses the automatic re-login.
     */
    public void onResponseStatusError(Call<ResponseBody<T>> call, ResponseBody<T> body) {
        if (401 == body.status) {
            unauthorized(call);
        } else {
            onResponseStatusError(body.status, body.msg);
        }
    }

    /**
     * response.body().status值为失败的回调
     *
     * @param msg
     */
    public void onResponseStatusError(int status, String msg) {
        if (sAppContext != null) {
            ToastUtils.showToastWithDuration(sAppContext, msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * respond.code()值不为200的回调
     *
     * @param httpCode
     */
    public void onHttpCode(int httpCode) {
        if (sAppContext != null) {
            ToastUtils.showToastResIdWithDuration(sAppContext, AppResources.StringRes.common_service_error,
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * status value = 0
     *
     * @param body
     */
    public abstract void onSuccess(ResponseBody<T> body);

    /**
     * Shared by every callback instance; null turns off all toasts, file logging and re-login,
     * since unauthorized then falls to gotoReLogin, which also does nothing.
     */
    protected static Context sAppContext;

    public static void setContext(Context context) {
        if (context != null) {
            // Only the application context is kept, so this static field never pins an Activity.
            sAppContext = context.getApplicationContext();
        } else {
            sAppContext = null;
        }
    }

    private void unauthorized(final Call<ResponseBody<T>> originCall) {
        final String account = (String) LoginPrefs.getValue("account", "");
        final String password = (String) LoginPrefs.getValue("password", "");
        // A missing context or missing credentials skip the network and go straight to
        // gotoReLogin.
        if (sAppContext == null || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            gotoReLogin();
        } else {
            AuthReq authReq = new AuthReq();
            authReq.account = account;
            authReq.password = password;
            authReq.deviceToken = AppInfoUtils.getDeviceToken(sAppContext);
            authReq.appVersion = DeviceUtils.getAppVersionName(sAppContext);
            // No location is sent: both coordinates are zero and location is the string "0".
            authReq.latitude = 0;
            authReq.longtitude = 0;
            authReq.location = "0";
            authReq.osVersion = DeviceUtils.getOsVersion();
            authReq.deviceModel = DeviceUtils.getDeviceModel();

            // There is no tag, so this authenticate call carries no Authorization header, and its
            // plain Callback never routes back into unauthorized.
            UserApi userApi = ApiClient
                    .createService(BaseConfig.getInstance(BaseConfig.class).getBaseUrl(), UserApi.class);
            Call<ResponseBody<AuthRes>> call = userApi.authenticate(authReq);

            call.enqueue(new Callback<ResponseBody<AuthRes>>() {

                @Override
                public void onResponse(Call<ResponseBody<AuthRes>> call, Response<ResponseBody<AuthRes>> response) {
                    // Any non-200 code or non-zero status ends in gotoReLogin instead of a retry.
                    if (response.code() == 200 && response.body().status == 0) {
                        AuthRes authRes = response.body().data;

                        LoginPrefs.putValue("firstLogin", authRes.firstLogin);

                        // Writing token and refrsh_token is what lets the retried call go through,
                        // because ApiClient's interceptors read these keys on every request.
                        LoginPrefs.putValue("token", authRes.token);
                        LoginPrefs.putValue("refrsh_token", authRes.rToken);

                        LoginPrefs.putValue("last_login_time", System.currentTimeMillis());
                        LoginPrefs.putValue("imAccId", authRes.imAccId);
                        LoginPrefs.putValue("imToken", authRes.imToken);
                        LoginPrefs.putValue("nickName", authRes.nickName);
                        // Null avatar fields are stored as empty strings.
                        LoginPrefs.putValue("avator", authRes.avator != null ? authRes.avator : "");
                        LoginPrefs.putValue("avatorThumb", authRes.avatorThumb != null ?
                                authRes.avatorThumb : "");
                        // clone is needed because a Retrofit Call can be executed only once;
                        // passing BaseCallback.this sends the retry's result to the same handlers
                        // as the first attempt.
                        originCall.clone().enqueue(BaseCallback.this);
                    } else {
                        gotoReLogin();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody<AuthRes>> call, Throwable t) {
                    gotoReLogin();
                }
            });
        }
    }

    /**
     * Hands control to BaseApplication.onForeground when a context is set; otherwise does nothing.
     */
    private void gotoReLogin() {
        if (sAppContext != null) {
            ((BaseApplication) sAppContext).onForeground();
        }
    }
}
