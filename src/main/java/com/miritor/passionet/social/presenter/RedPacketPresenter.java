/*
 * Opens a red packet by calling the configured grab endpoint with the packet id appended, then
 * reports the outcome to the view passed in by the caller. That view is used directly, with null
 * checks, rather than through ifViewAttached. A non-null detail is shown on success. A status
 * error hides the loading state. HTTP error codes and failures call showLoading.
 */
package com.miritor.passionet.social.presenter;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.RedPacketApi;
import com.miritor.passionet.social.request.OpenRedPacketReq;
import com.miritor.passionet.social.response.RedPakcetDetail;
import com.miritor.passionet.social.view.contract.RedPacketInfoView;

import retrofit2.Call;

public class RedPacketPresenter extends SocialBasePresenter<RedPacketInfoView> {

    public void openRedPacket(OpenRedPacketReq openRedPacketReq, final RedPacketInfoView view) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, RedPacketApi.class)
                .postRedPacketDetail(SocialConfig.getInstance().payRedpacketGrap + openRedPacketReq.getPacketId()).enqueue(new BaseCallback<RedPakcetDetail>() {
            @Override
            public void onSuccess(final ResponseBody<RedPakcetDetail> response) {
                RedPakcetDetail redPacketDetail = response.data;
                // Nothing is shown when the response carries no detail or when the caller passed a
                // null view.
                if (redPacketDetail != null) {
                    if (view != null) {
                        view.showRedPacketDetail(redPacketDetail);
                    }
                }
            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<RedPakcetDetail>> call, ResponseBody<RedPakcetDetail> response) {
                // super runs first so BaseCallback still handles the status error before the view
                // is updated.
                super.onResponseStatusError(call, response);
                int status = response.status;
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onHttpCode(int code) {
                // After BaseCallback's handling of the HTTP code, the view is told to showLoading.
                super.onHttpCode(code);
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody<RedPakcetDetail>> call, Throwable t) {
                super.onFailure(call, t);
                if (view != null) {
                    view.showLoading();
                }
            }
        });
    }
}
