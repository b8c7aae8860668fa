/*
 * Requests a new token for this device from the main Config server and, on success, stores the
 * token, refresh token, login time and chat encryption setting in LoginPrefs. It also records the
 * event and applies the encryption setting to the chat UI options. The view is never called.
 */
package com.miritor.passionet.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.AppInfoUtils;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.countdown.ActivityRecorder;
import com.miritor.passionet.mvp.model.response.ResRefreshToken;
import com.miritor.passionet.mvp.view.ConfirmView;
import com.miritor.passionet.network.api.TokenApi;
import com.netease.nim.uikit.data.UikitChatOptions;

import retrofit2.Call;

public class TokenRefreshPresenter extends BasePresenter<ConfirmView> {

    public void refreshToken(final Context context) {

        // If no device id is available, a default one is used, so the request always carries an
        // id.
        String deviceId = AppInfoUtils.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
             deviceId = AppInfoUtils.getDefaultDeviceId();
        }

        ApiClient.createSimpleService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer,
                TokenApi.class)
                .getRefreshTokenByDevice(Config.getInstance().refreshToken,deviceId)
                .enqueue(new BaseCallback<ResRefreshToken>() {

                    @Override
                    public void onSuccess(ResponseBody<ResRefreshToken> response) {
                        ResRefreshToken loginDto = response.data;

                        // The key strings are used exactly as written, including "refrsh_token"
                        // and "chat_encyption".
                        LoginPrefs.putValue("token", loginDto.getToken());
                        LoginPrefs.putValue("refrsh_token", loginDto.getRefresh());
                        // The login time is stored as a Long in milliseconds.
                        LoginPrefs.putValue("last_login_time", Long.valueOf(System.currentTimeMillis()));
                        LoginPrefs.putValue("chat_encyption", Integer.valueOf(loginDto.getEncryption()));

                        ActivityRecorder.record(context, "onSuccess");
                        // Encryption is both saved and applied to the current chat options.
                        UikitChatOptions.getInstance().setEncryption(loginDto.getEncryption());

                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<ResRefreshToken>> call, ResponseBody<ResRefreshToken> response) {
                        // Status errors only get BaseCallback's default handling, and the stored
                        // credentials are left unchanged.
                        super.onResponseStatusError(call, response);
                    }
                });


    }
}
