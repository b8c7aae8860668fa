/*
 * Handles the account logoff requests for LogOutView: loadLogoffCondition fetches LogOutRes data
 * from Config's logoffCondition endpoint and shows it, and logoffForever sends a password to the
 * logoffForever endpoint and reports success. Each builds a LogoutApi service from Config's base
 * URL and bearer token on every call. Only the success path of each request is overridden, so
 * failures produce no view call here. Nothing in this presenter makes the two calls happen in a
 * set order.
 */
package com.miritor.passionet.mvp.presenter;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.LogOutRes;
import com.miritor.passionet.mvp.view.LogOutView;
import com.miritor.passionet.network.api.LogoutApi;

import retrofit2.Call;

public class LogoutPresenter extends BasePresenter<LogOutView> {

    public void loadLogoffCondition() {
        LogoutApi logoutApi = ApiClient.createService(Config.getInstance().getBaseUrl(),
                                                      Config.getInstance().bearer,
                                                      LogoutApi.class);

        // Despite the API method's name, the result here is only handed to showLogOutInfo.
        Call<ResponseBody<LogOutRes>> logOutCall = logoutApi.logOut(Config.getInstance().logoffCondition);

        logOutCall.enqueue(new BaseCallback<LogOutRes>() {
            @Override
            public void onSuccess(final ResponseBody<LogOutRes> response) {
                ifViewAttached(new ViewAction<LogOutView>() {
                    @Override
                    public void run(LogOutView view) {
                        view.showLogOutInfo((response.data));
                    }
                });
            }
        });
    }

    /**
     * The response body is typed as Object and never read, so any successful response, whatever it
     * holds, triggers onLogOutSuccess. The password is passed through unchanged to verifyPassword.
     */
    public void logoffForever(String password) {
        LogoutApi logoutApi = ApiClient.createService(Config.getInstance().getBaseUrl(),
                                                      Config.getInstance().bearer,
                                                      LogoutApi.class);

        Call<ResponseBody<Object>> callLogout = logoutApi.verifyPassword(Config.getInstance().logoffForever,
                                                                         password);

        callLogout.enqueue(new BaseCallback<Object>() {
            @Override
            public void onSuccess(ResponseBody<Object> body) {
                ifViewAttached(new ViewAction<LogOutView>() {
                    @Override
                    public void run(LogOutView view) { view.onLogOutSuccess(); }
                });
            }
        });
    }
}
