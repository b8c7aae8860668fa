/*
 * Requests one page of audit-VIP share info and, on success, tells the attached CircleHomeView to
 * refresh its home screen. On every call it builds a ShareApi service from the CircleConfig
 * singleton's base URL and bearer token. It then enqueues the request asynchronously, so the
 * outcome arrives later in the BaseCallback.
 */
package com.miritor.passionet.circle.comment;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.ShareApi;
import com.miritor.passionet.circle.view.contract.CircleHomeView;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import retrofit2.Call;

public class AuditVipPresenter extends BasePresenter<CircleHomeView> {

    //审核中的会员
    public void loadAuditVip(int pageNum){
        // pageNum goes straight to fetchShareInfo together with the getAuditVip endpoint from
        // CircleConfig, with no range check here.
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, ShareApi.class)
                .fetchShareInfo(CircleConfig.getInstance().getAuditVip,pageNum).enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> response) {
                        ifViewAttached(new ViewAction<CircleHomeView>() {
                            @Override
                            public void run(CircleHomeView view) {
                                // The String payload in response is never read; a successful reply
                                // only triggers showHomeRefresh.
                                view.showHomeRefresh();
                            }
                        });
                    }

                    // The three failure overrides are empty, so status errors, non-success HTTP
                    // codes and transport failures all leave the view without any signal.
                    @Override
                    public void onResponseStatusError(int status, String msg) {}

                    @Override
                    public void onHttpCode(int httpCode) {}

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {}
                });
    }

}
