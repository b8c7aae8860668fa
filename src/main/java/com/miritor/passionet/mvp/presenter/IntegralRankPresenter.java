/*
 * Loads integral rankings from three scopes (friends, which is paged; global; and region), plus a
 * user's detail and a separate rank summary, and passes each result to IntegralRankView. Each
 * ranking method builds an IntegralApi service from the Config singleton's base URL and bearer
 * token, enqueues the call, and on success calls showIntegralRank with the caller's rankType so
 * the view knows which list the data belongs to. Status errors, unexpected HTTP codes and
 * transport failures all end in showRankStatus(rankType), except one region status code that shows
 * loading instead. The calls are independent, so several may be in flight at once with no ordering
 * between them.
 */
package com.miritor.passionet.mvp.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.IntegralRankRes;
import com.miritor.passionet.mvp.model.response.RankRes;
import com.miritor.passionet.mvp.view.IntegralRankView;
import com.miritor.passionet.network.api.IntegralApi;
import com.miritor.passionet.network.api.RankApi;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.model.UserInfoModel;

import retrofit2.Call;

public class IntegralRankPresenter extends BasePresenter<IntegralRankView> {

    /**
     * Requests one page of the friends ranking. rankType is not sent to the server; it is only
     * handed back to the view so the result or error status lands on the right tab. page and
     * pageSize are both sent and handed back, so page 2 with pageSize 20 yields
     * showIntegralRank(rankType, data, 2, 20).
     */
    public void loadFriendIntegralRank(final int rankType, final int page, final int pageSize) {
        // The base URL and bearer token are read from Config each time this method runs, so the
        // service is built with whatever values Config holds at that moment.
        IntegralApi integralApi = ApiClient.createService(Config.getInstance().getBaseUrl(),
                                                          Config.getInstance().bearer,
                                                          IntegralApi.class);

        Call<ResponseBody<IntegralRankRes>> callIntegralRank = integralApi.getIntegralRankPage(Config.getInstance().integralRankFriend,
                                                                                               page,
                                                                                               pageSize);

        // enqueue runs the request asynchronously, so this method returns before any view method
        // is called, and results only arrive through the callback below.
        callIntegralRank.enqueue(new BaseCallback<IntegralRankRes>() {
            @Override
            public void onSuccess(final ResponseBody<IntegralRankRes> body) {
                // Only the success path passes body.data on, and nothing here checks it for null,
                // so the payload reaches the view as it came.
                ifViewAttached(new ViewAction<IntegralRankView>() {
                    @Override
                    public void run(IntegralRankView view) { view.showIntegralRank(rankType, body.data, page, pageSize); }
                });
            }

            // The three failure overrides each run BaseCallback's own handling through super first
            // and then call showRankStatus(rankType). To the view, a server-side status error, an
            // unexpected HTTP code and a network exception therefore look the same.
            @Override
            public void onResponseStatusError(int errCode, String errMsg) {
                super.onResponseStatusError(errCode, errMsg);
                ifViewAttached(new ViewAction<IntegralRankView>() {
                    @Override
                    public void run(IntegralRankView view) {
                        view.showRankStatus(rankType);
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<IntegralRankView>() {
                    @Override
                    public void run(IntegralRankView view) {
                        view.showRankStatus(rankType);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<IntegralRankRes>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<IntegralRankView>() {
                    @Override
                    public void run(IntegralRankView view) {
                        view.showRankStatus(rankType);
                    }
                });
            }
        });
    }

    /**
     * Fetches the whole global ranking in one unpaged request, so success passes 0 for both page
     * and pageSize instead of real paging values.
     */
    public void loadGlobalIntegralRank(final int rankType) {
        IntegralApi integralApi = ApiClient.createService(Config.getInstance().getBaseUrl(),
                                                          Config.getInstance().bearer,
                                                          IntegralApi.class);

        Call<ResponseBody<IntegralRankRes>> callIntegralRank = integralApi.getIntegralRank(Config.getInstance().integralRankGlobe);

        callIntegralRank.enqueue(new BaseCallback<IntegralRankRes>() {
            @Override
            public void onSuccess(final ResponseBody<IntegralRankRes> body) {
                ifViewAttached(new ViewAction<IntegralRankView>() {
                    @Override
                    public void run(IntegralRankView view) { view.showIntegralRank(rankType, body.data, 0, 0); }
                });
            }

            @Override
            public void onResponseStatusError(int errCode, String errMsg) {
                super.onResponseStatusError(errCode, errMsg);
                ifViewAttached(new ViewAction<IntegralRankView>() {
                    @Override
                    public void run(IntegralRankView view) {
                        view.showRankStatus(rankType);
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<IntegralRankView>() {
                    @Override
                    public void run(IntegralRankView view) {
                        view.showRankStatus(rankType);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<IntegralRankRes>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<IntegralRankView>() {
                    @Override
                    public void run(IntegralRankView view) {
                        view.showRankStatus(rankType);
                    }
                });
            }
        });
    }

    /**
     * Fetches the regional ranking with the fixed value 3 as the second argument to
     * getIntegralRankByRegion. As with the global list, the result carries 0 and 0 as page and
     * pageSize.
     */
    public void loadRegionIntegralRank(final int rankType) {
        IntegralApi integralApi = ApiClient.createService(Config.getInstance().getBaseUrl(),
                                                          Config.getInstance().bearer,
                                                          IntegralApi.class);

        Call<ResponseBody<IntegralRankRes>> callIntegralRank = integralApi.getIntegralRankByRegion(Config.getInstance().integralRankRegion, 3);

        callIntegralRank.enqueue(new BaseCallback<IntegralRankRes>() {
            @Override
            public void onSuccess(final ResponseBody<IntegralRankRes> body) {
                ifViewAttached(new ViewAction<IntegralRankView>() {
                    @Override
                    public void run(IntegralRankView view) { view.showIntegralRank(rankType, body.data, 0, 0); }
                });
            }

            // Status code 2 is singled out and calls showLoading instead of showRankStatus, so the
            // view stays in its loading state. Every other code takes the same path the friend and
            // global scopes use.
            @Override
            public void onResponseStatusError(int errCode, String errMsg) {
                super.onResponseStatusError(errCode, errMsg);
                if(errCode == 2) {
                    ifViewAttached(new ViewAction<IntegralRankView>() {
                        @Override
                        public void run(IntegralRankView view) {
                            view.showLoading();
                        }
                    });
                } else {
                    ifViewAttached(new ViewAction<IntegralRankView>() {
                        @Override
                        public void run(IntegralRankView view) {
                            view.showRankStatus(rankType);
                        }
                    });
                }
            }

            // Unexpected HTTP codes and transport failures are not split by code here, unlike the
            // status error above.
            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<IntegralRankView>() {
                    @Override
                    public void run(IntegralRankView view) {
                        view.showRankStatus(rankType);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<IntegralRankRes>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<IntegralRankView>() {
                    @Override
                    public void run(IntegralRankView view) {
                        view.showRankStatus(rankType);
                    }
                });
            }
        });
    }

    /**
     * Fetches a user's detail through SocialManager instead of a service built here. Only success
     * is overridden, so on any error this presenter makes no view call.
     */
    public void loadUserInfo(@NonNull String uid) {
        SocialManager.getInstance().fetchUserDetail(uid, new BaseCallback<UserInfoModel>() {
            @Override
            public void onSuccess(final ResponseBody<UserInfoModel> response) {
                ifViewAttached(new ViewAction<IntegralRankView>() {
                    @Override
                    public void run(IntegralRankView view) {
                        view.showUserInfo(response.data);
                    }
                });

            }
        });
    }

    /**
     * Loads the rank summary from RankApi using Config's rank endpoint value. As with
     * loadUserInfo, only success reaches the view, through showRank.
     */
    public void loadRank() {
        RankApi rankApi = ApiClient.createService(Config.getInstance().getBaseUrl(),
                                                  Config.getInstance().bearer,
                                                  RankApi.class);

        Call<ResponseBody<RankRes>> rankCall = rankApi.getRank(Config.getInstance().rank);

        rankCall.enqueue(new BaseCallback<RankRes>() {
            @Override
            public void onSuccess(final ResponseBody<RankRes> response) {
                ifViewAttached(new ViewAction<IntegralRankView>() {
                    @Override
                    public void run(IntegralRankView view) {
                        view.showRank(response.data);
                    }
                });
            }
        });
    }
}
