/*
 * Asks the server for an opened red packet's details and passes them to the view given with the
 * call, not the presenter's attached view. The request path is SocialConfig's payRedpacketOpen
 * with the packet id appended, sent through a service built from the configured base URL and
 * bearer token. Non-null data is shown. A status error hides loading, while an HTTP-code callback
 * or a failure calls showLoading, each after BaseCallback's own handling.
 */
package com.miritor.passionet.social.presenter;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.RedPacketApi;
import com.miritor.passionet.social.request.OpenRedPacketReq;
import com.miritor.passionet.social.response.HasOpenedRed;
import com.miritor.passionet.social.view.contract.RedPacketOpenedView;

import retrofit2.Call;

public class OpenRedPacketPresenter extends SocialBasePresenter<RedPacketOpenedView>{

    public void openRedPacket(OpenRedPacketReq req, final RedPacketOpenedView view) {

        // A new service is created on every call, so the current base URL and bearer from
        // SocialConfig are read each time.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                RedPacketApi.class)
                .getOpenedRedPacket(SocialConfig.getInstance().payRedpacketOpen + req.getPacketId())
                .enqueue(new BaseCallback<HasOpenedRed>() {

                    @Override
                    public void onSuccess(final ResponseBody<HasOpenedRed> body) {
                        final HasOpenedRed result=body.data;
                        // Nothing reaches the view when the body holds no data or no view was
                        // passed, so the caller gets no callback at all in those cases.
                        if(result!=null && view!=null) {
                            view.showOpenedRed(result);
                        }
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<HasOpenedRed>> call, ResponseBody<HasOpenedRed> body) {
                        // The base handler runs first; only then does the view's loading state
                        // change.
                        super.onResponseStatusError(call, body);
                        if(view!=null){
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        if(view!=null){
                            view.showLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<HasOpenedRed>> call, Throwable t) {
                        super.onFailure(call, t);
                        if(view!=null){
                            view.showLoading();
                        }
                    }
                });
    }
}
