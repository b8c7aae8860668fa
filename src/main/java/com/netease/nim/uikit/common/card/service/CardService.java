/*
 * Retrofit interface with one POST that sends a CardModel as the body to a URL given on each call.
 * It returns ResponseBody<Object>.
 */
package com.netease.nim.uikit.common.card.service;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.netease.nim.uikit.common.card.model.CardModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CardService {

    @POST
    Call<ResponseBody<Object>> postCard(@Url String options, @Body CardModel cardModel);

}
