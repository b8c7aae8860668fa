/*
 * Fetches the current user's circle profile as a CircleMeRes and hands it to the attached
 * CircleMeView. A CircleInfoApi service is created per call from CircleConfig's base URL and
 * bearer token, and the request runs asynchronously through a BaseCallback whose handlers update
 * the view through ifViewAttached.
 */
package com.miritor.passionet.circle.comment;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.CircleInfoApi;
import com.miritor.passionet.circle.view.contract.CircleMeView;
import com.miritor.passionet.circle.response.CircleMeRes;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;

public class MePresenter extends BasePresenter<CircleMeView> {

    public void loadMeInfo(){
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, CircleInfoApi.class)
                .fetchCircleMe(CircleConfig.getInstance().getMeInfo).enqueue(new BaseCallback<CircleMeRes>() {
            @Override
            public void onSuccess(ResponseBody<CircleMeRes> response) {
                ifViewAttached(new ViewAction<CircleMeView>() {
                    @Override
                    public void run(CircleMeView view) {
                        // response.data is forwarded without a null check, so an empty payload
                        // reaches showCircleMe as it is.
                        view.showCircleMe(response.data);
                    }
                });
            }

            // A status error calls attachPresenter on the view. HTTP-code and transport failures
            // are not overridden here, so they fall to BaseCallback's own handling.
            @Override
            public void onResponseStatusError(int status, String msg) {
                ifViewAttached(new ViewAction<CircleMeView>() {
                    @Override
                    public void run(CircleMeView view) {
                        view.attachPresenter();
                    }
                });
            }
        });
    }
}
