/*
 * Loads one page of rank details for RankListView, building a RankApi service from Config's base
 * URL and bearer token on each call and enqueuing the request asynchronously. Success passes the
 * requested page number back with the list so the view can place it. Every failure path (status
 * error, unexpected HTTP code or transport failure) runs BaseCallback's own handling and then
 * calls showLoading.
 */
package com.miritor.passionet.mvp.presenter;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.RankDetails;
import com.miritor.passionet.mvp.view.RankListView;
import com.miritor.passionet.network.api.RankApi;

import java.util.List;

import retrofit2.Call;

public class RankDetailsPresenter extends BasePresenter<RankListView> {

    /**
     * page is final because the success callback hands it back to the view, which keeps it as
     * the current page.
     */
    public void loadRankDetails(final int page, int pageSize) {
        RankApi rankApi = ApiClient.createService(Config.getInstance().getBaseUrl(),
                                                  Config.getInstance().bearer,
                                                  RankApi.class);

        // pageSize is sent to the server but not passed to the view. Only page travels with the
        // results, so a request for page 3 comes back as showRankDetails(3, data).
        Call<ResponseBody<List<RankDetails>>> rankDetailsCall = rankApi.getRankDetails(Config.getInstance().rankDetails,
                                                                                       page,
                                                                                       pageSize);

        rankDetailsCall.enqueue(new BaseCallback<List<RankDetails>>() {
            @Override
            public void onSuccess(final ResponseBody<List<RankDetails>> body) {
                ifViewAttached(new ViewAction<RankListView>() {
                    @Override
                    public void run(RankListView view) {
                        view.showRankDetails(page, body.data);
                    }
                });

            }

            // None of the three failure overrides shows an error. Each puts the view into its
            // loading state, so through this presenter the view cannot tell a failed load from a
            // pending one.
            @Override
            public void onResponseStatusError(int resultCode, String resultMsg) {
                super.onResponseStatusError(resultCode, resultMsg);
                ifViewAttached(new ViewAction<RankListView>() {
                    @Override
                    public void run(RankListView view) {
                        view.showLoading();
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<RankListView>() {
                    @Override
                    public void run(RankListView view) {
                        view.showLoading();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<List<RankDetails>>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<RankListView>() {
                    @Override
                    public void run(RankListView view) {
                        view.showLoading();
                    }
                });
            }
        });
    }
}
