/*
 * Fetches one page of the posts the user has liked and shows it in a MyPraiseView. loadMyPraises
 * builds a MyPraiseApi service from the CircleConfig singleton's base URL and bearer token, calls
 * the cdMyMylikes endpoint with the page number and enqueues it. Success passes the list and tab
 * to the view; status errors and transport failures both run the base handling and then only show
 * the tab again.
 */
package com.miritor.passionet.circle.comment;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.MyPraiseApi;
import com.miritor.passionet.circle.view.contract.MyPraiseView;
import com.miritor.passionet.circle.response.MyPraiseRes;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;

public class MyPraisesPresenter extends BasePresenter<MyPraiseView> {

    /**
     * Only the page number goes to the server; tab is final because the callbacks capture it to
     * tell the view which tab the result belongs to.
     */
    public void loadMyPraises(final int page, final int tab) {
        // Base URL and token are read from the config on each call rather than cached in the
        // presenter.
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, MyPraiseApi.class)
                .fetchMyPraises(CircleConfig.getInstance().cdMyMylikes, page)
                .enqueue(new BaseCallback<List<MyPraiseRes>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<MyPraiseRes>> body) {
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<MyPraiseView>() {
                            @Override
                            public void run(MyPraiseView view) {
                                // body.data is handed over unchecked, so a null list reaches the
                                // view as null.
                                view.showMyPraises(body.data, tab);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<List<MyPraiseRes>>> call, ResponseBody<List<MyPraiseRes>> body) {
                        // Base handling runs first, then the tab is shown without new data.
                        super.onResponseStatusError(call, body);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<MyPraiseView>() {
                            @Override
                            public void run(MyPraiseView view) {
                                view.showMyPraiseTab(tab);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<MyPraiseRes>>> call, Throwable t) {
                        // A transport failure is treated exactly like a status error.
                        super.onFailure(call, t);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<MyPraiseView>() {
                            @Override
                            public void run(MyPraiseView view) {
                                view.showMyPraiseTab(tab);
                            }
                        });
                    }
                });
    }
}
