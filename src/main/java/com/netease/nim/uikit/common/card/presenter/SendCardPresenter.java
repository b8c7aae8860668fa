/*
 * Posts a CardModel and reports success to a view callback. It builds a CardService from
 * UiKitConfig's base URL and bearer token, then targets its distribute URL. The call is enqueued,
 * so the result arrives asynchronously through the Retrofit callback.
 */
package com.netease.nim.uikit.common.card.presenter;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.netease.nim.uikit.UiKitConfig;
import com.netease.nim.uikit.common.card.callback.CardCallBack;
import com.netease.nim.uikit.common.card.model.CardModel;
import com.netease.nim.uikit.common.card.service.CardService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendCardPresenter {

    public void postCard(CardModel cardModel, CardCallBack viewCallback) {
        ApiClient.createService(UiKitConfig.getInstance().getBaseUrl(), UiKitConfig.getInstance().bearer, CardService.class)
                .postCard(UiKitConfig.getInstance().distribute, cardModel).enqueue(new Callback<ResponseBody<Object>>() {
            @Override
            public void onResponse(Call<ResponseBody<Object>> call, Response<ResponseBody<Object>> response) {
                // Success needs both HTTP 200 and body status 0. Any other code or status, a
                // failure in onFailure, or a null viewCallback all end without a callback.
                if (response.code() == 200 && response.body().status == 0) {
                    if (viewCallback != null)
                        viewCallback.sendCardSuccess();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody<Object>> call, Throwable t) {
            }
        });
    }
}
