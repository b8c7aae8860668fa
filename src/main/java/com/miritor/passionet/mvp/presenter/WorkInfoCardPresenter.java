/*
 * Fetches one page of a user's work info cards of a given type and passes the list to
 * WorkInfoView. A WorkCardApi service is built from Config's base URL and bearer token on each
 * call, and the request is enqueued, so results arrive asynchronously.
 */
package com.miritor.passionet.mvp.presenter;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.ResWorkInfoCard;
import com.miritor.passionet.mvp.view.WorkInfoView;
import com.miritor.passionet.network.api.WorkCardApi;

import java.util.List;

import retrofit2.Call;

public class WorkInfoCardPresenter extends BasePresenter<WorkInfoView> {

    public void loadWorkInfoCards(long userId, int page, String type) {


        WorkCardApi api = ApiClient.createService(Config.getInstance().getBaseUrl(),
                                                  Config.getInstance().bearer,
                                                  WorkCardApi.class);

        // userId, page and type are all sent along with Config's cardHistory endpoint value. The
        // page is not handed back to the view, so showWorkInfo receives only the list.
        Call<ResponseBody<List<ResWorkInfoCard>>> callCards = api.getWorkCard(Config.getInstance().cardHistory,
                                                                              userId,
                                                                              page,
                                                                              type);

        callCards.enqueue(new BaseCallback<List<ResWorkInfoCard>>() {
            @Override
            public void onSuccess(final ResponseBody<List<ResWorkInfoCard>> response) {
                ifViewAttached(new ViewAction<WorkInfoView>() {
                    @Override
                    public void run(WorkInfoView view) {
                        view.showWorkInfo(response.data);
                    }
                });
            }

            // This override takes the call and body instead of a code and message. Like onHttpCode
            // below, it only runs BaseCallback's own handling through super and makes no view
            // call.
            @Override
            public void onResponseStatusError(Call<ResponseBody<List<ResWorkInfoCard>>> call, ResponseBody<List<ResWorkInfoCard>> body) {
                super.onResponseStatusError(call, body);
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
            }
        });
    }
}
