/*
 * Asks the server whether a newer Android build exists, sending the platform name, the device SDK
 * level and the caller's version code. It shows the server's newVersion text through the attached
 * ToastView only when urgentLevel is 1. Error status, HTTP code and transport failure are all
 * overridden with empty bodies, so nothing reaches the view in those cases.
 */
package com.miritor.passionet.mvp.presenter;

import android.os.Build;
import android.support.annotation.NonNull;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.NewVersionRes;
import com.miritor.passionet.mvp.view.ToastView;
import com.miritor.passionet.network.api.VersionApi;

import retrofit2.Call;

public class VersionPresenter extends BasePresenter<ToastView> {

    public void checkVersion(int versionCode) {
        // Built without a bearer token, unlike the profile calls, so this check does not depend on
        // being logged in.
        VersionApi apiService = ApiClient.createService(Config.getInstance().getBaseUrl(), VersionApi.class);
        apiService.checkNewVersion(Config.getInstance().newVersion, "Android", Build.VERSION.SDK_INT, versionCode)
                .enqueue(new BaseCallback<NewVersionRes>() {
                    @Override
                    public void onSuccess(ResponseBody<NewVersionRes> body) {
                        // Any other urgency level shows nothing. The body and its data are read
                        // without a null check.
                        if (body.data.urgentLevel == 1) {
                            ifViewAttached(new ViewAction<ToastView>() {
                                @Override
                                public void run(@NonNull ToastView view) {
                                    view.showMessage(body.data.newVersion);
                                }
                            });
                        }
                    }

                    // Left empty so server status errors produce no message for the user.
                    @Override
                    public void onResponseStatusError(int status, String message) {
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<NewVersionRes>> call, Throwable t) {
                    }
                });
    }
}
