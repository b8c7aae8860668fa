/*
 * Loads report options for a target and submits a user report. Both methods build a ReportingApi
 * service from the CircleConfig singleton's base URL and bearer token and enqueue one request.
 * loadReportingInfo gives the fetched info to a ReportView, or shows the loading state on an HTTP
 * code or failure. submitReport builds its body from the chosen reason and an optional
 * description, and overrides only the success callback.
 */
package com.miritor.passionet.circle.comment;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.ReportingApi;
import com.miritor.passionet.circle.bean.ReportReason;
import com.miritor.passionet.circle.view.contract.ReportView;
import com.miritor.passionet.circle.request.ReportingInfoReq;
import com.miritor.passionet.circle.request.ReportingReq;
import com.miritor.passionet.circle.response.ReportingInfoRes;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import retrofit2.Call;

public class ReportingPresenter extends BasePresenter<ReportView> {

    /**
     * type and targetId are wrapped in ReportingInfoReq and sent as a map to the reportingInfo
     * endpoint.
     */
    public void loadReportingInfo(int type, long targetId) {
        ReportingInfoReq data = new ReportingInfoReq(type, targetId);
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, ReportingApi.class)
                .fetchReportingInfo(CircleConfig.getInstance().reportingInfo, data.toMap())
                .enqueue(new BaseCallback<ReportingInfoRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<ReportingInfoRes> body) {
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<ReportView>() {
                            @Override
                            public void run(ReportView view) {
                                // body.data goes to the view without a null check.
                                view.showReportingInfo(body.data);
                            }
                        });
                    }

                    // Neither this override nor onFailure calls super, so the base callback's
                    // default handling for HTTP codes and transport failures does not run for this
                    // request; both only show the loading state.
                    @Override
                    public void onHttpCode(int code) {
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<ReportView>() {
                            @Override
                            public void run(ReportView view) {
                                view.showReportLoading();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<ReportingInfoRes>> call, Throwable t) {
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<ReportView>() {
                            @Override
                            public void run(ReportView view) {
                                view.showReportLoading();
                            }
                        });
                    }
                });
    }

    /**
     * reason is dereferenced for its code, so a null reason throws a NullPointerException before
     * any request is sent.
     */
    public void submitReport(int type, long targetId, @NonNull ReportReason reason, String description) {
        ReportingReq data = new ReportingReq(type, targetId, reason.code);
        // TextUtils.isEmpty is true for both null and "", so a description is set only when it has
        // at least one character; otherwise the field keeps whatever ReportingReq gives it.
        if(!TextUtils.isEmpty(description)) {
            data.description = description;
        }
        // Only onSuccess is overridden, so status errors, HTTP codes and transport failures fall
        // through to BaseCallback's default handling.
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, ReportingApi.class)
                .submitReport(CircleConfig.getInstance().reporting, data)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> body) {
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<ReportView>() {
                            @Override
                            public void run(ReportView view) {
                                view.showReportError();
                            }
                        });
                    }
                });
    }
}
