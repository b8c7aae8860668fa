package com.miritor.passionet.mvp.presenter;

import android.os.Build;
import android.support.annotation.NonNull;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.NewVersionRes;
import com.miritor.passionet.mvp.view.VersionView;
import com.miritor.passionet.network.api.VersionApi;

import retrofit2.Call;

public class VersionDetectionPresenter extends BasePresenter<VersionView> {

    public void checkNewVersion(int localCode) {
        // Unlike the other presenters, no bearer token is passed, so the version check also works
        // before login.
        VersionApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), VersionApi.class);
        // The platform name, the OS API level and the installed version code are all sent so the
        // server can choose a matching release.
        Call<ResponseBody<NewVersionRes>> call = api.checkNewVersion(Config.getInstance().newVersion,
                "Android", Build.VERSION.SDK_INT, localCode);

        call.enqueue(new BaseCallback<NewVersionRes>() {
            @Override
            public void onSuccess(final ResponseBody<NewVersionRes> response) {
                ifViewAttached(new ViewAction<VersionView>() {
                    @Override
                    public void run(@NonNull VersionView view) {
                        view.showNewVersion(response.data);
                    }
                });
            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<NewVersionRes>> call, final ResponseBody<NewVersionRes> response) {
                // Status 1 is not treated as a failure: it carries version data plus a link
                // message in msg, and the base error handling is skipped.
                if (response.status == 1) {
                    ifViewAttached(new ViewAction<VersionView>() {
                        @Override
                        public void run(@NonNull VersionView view) {
                            view.showVersionWithLink(response.data, response.msg);
                        }
                    });
                } else {
                    // Any other status falls back to the shared error handling.
                    super.onResponseStatusError(call, response);
                }
            }

            @Override
            public void onResponseStatusError(int httpCode, String msg) {
                // For an HTTP-level status error, a non-success code and any transport failure,
                // the base handling runs first and then the view is put into its loading state.
                super.onResponseStatusError(httpCode, msg);
                ifViewAttached(new ViewAction<VersionView>() {
                    @Override
                    public void run(@NonNull VersionView view) {
                        view.showLoading();
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<VersionView>() {
                    @Override
                    public void run(@NonNull VersionView view) {
                        view.showLoading();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<NewVersionRes>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<VersionView>() {
                    @Override
                    public void run(@NonNull VersionView view) {
                        view.showLoading();
                    }
                });
            }
        });
    }
}
