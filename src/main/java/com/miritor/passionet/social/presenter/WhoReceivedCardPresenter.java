/*
 * Fetches who received a given card and shows that list on the attached ReceiveFriendDetailView.
 * The request path is whoReciveCard followed by the card number. A successful body is passed on
 * unchanged, while the error callbacks only run BaseCallback's handling, so the view is not told
 * of failures.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.ReceiveFriendApi;
import com.miritor.passionet.social.request.WhoReceivedCardReq;
import com.miritor.passionet.social.response.ReceiveFriendDetailRes;
import com.miritor.passionet.social.view.contract.ReceiveFriendDetailView;

import java.util.List;

import retrofit2.Call;

public class WhoReceivedCardPresenter extends SocialBasePresenter<ReceiveFriendDetailView> {

    public void fetchReceivers(WhoReceivedCardReq req) {
        // A fresh service is built from SocialConfig's base URL and bearer token on every call.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, ReceiveFriendApi.class)
                .listReceiveFriendDetails(SocialConfig.getInstance().whoReciveCard + req.getCardNo())
                .enqueue(new BaseCallback<List<ReceiveFriendDetailRes>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<ReceiveFriendDetailRes>> body) {
                        // The list is delivered only if a view is still attached when the response
                        // arrives. body.data goes through as-is, so the view gets whatever list or
                        // null the body holds.
                        ifViewAttached(new ViewAction() {
                            @Override
                            public void run(@NonNull Object view) {
                                ((ReceiveFriendDetailView) view).showReceiveFriendDetails(body.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<List<ReceiveFriendDetailRes>>> call, ResponseBody<List<ReceiveFriendDetailRes>> body) {
                        // Status and HTTP-code errors get only the base handling, and transport
                        // failures are not overridden here.
                        super.onResponseStatusError(call, body);
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                    }
                });
    }
}
