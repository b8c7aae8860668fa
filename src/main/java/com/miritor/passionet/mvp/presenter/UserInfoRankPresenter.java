/*
 * Gives UserRankView a user's detail and the rank summary through two independent requests. They
 * make the same calls, with the same success-only handling, as the matching methods on
 * IntegralRankPresenter, but report to a different view type. Results arrive asynchronously, and
 * no failure path reaches the view.
 */
package com.miritor.passionet.mvp.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.RankRes;
import com.miritor.passionet.mvp.view.UserRankView;
import com.miritor.passionet.network.api.RankApi;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.model.UserInfoModel;

import retrofit2.Call;

public class UserInfoRankPresenter extends BasePresenter<UserRankView> {

    /**
     * uid is passed straight to SocialManager.fetchUserDetail, and only success is handled,
     * delivering response.data to showUserInfo.
     */
    public void loadUserInfo(@NonNull String uid) {
        SocialManager.getInstance().fetchUserDetail(uid, new BaseCallback<UserInfoModel>() {
            @Override
            public void onSuccess(final ResponseBody<UserInfoModel> response) {
                ifViewAttached(new ViewAction<UserRankView>() {
                    @Override
                    public void run(UserRankView view) {
                        view.showUserInfo(response.data);
                    }
                });

            }
        });
    }

    /**
     * Builds RankApi from Config's base URL and bearer token and reads Config's rank endpoint
     * value, all at call time.
     */
    public void loadRank() {
        RankApi rankApi = ApiClient.createService(Config.getInstance().getBaseUrl(),
                                                  Config.getInstance().bearer,
                                                  RankApi.class);

        Call<ResponseBody<RankRes>> rankCall = rankApi.getRank(Config.getInstance().rank);

        rankCall.enqueue(new BaseCallback<RankRes>() {
            @Override
            public void onSuccess(final ResponseBody<RankRes> response) {
                ifViewAttached(new ViewAction<UserRankView>() {
                    @Override
                    public void run(UserRankView view) {
                        view.showRank(response.data);
                    }
                });
            }
        });
    }
}
