/*
 * Retrofit endpoint that posts personal details for a forgotten pay password to a caller-given
 * route and returns a string payload.
 */
package com.miritor.passionet.wallet.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.request.ForgetPayPwdPersonInfoReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ForgetPayPwdApi {

    @POST
    Call<ResponseBody<String>> submitPersonInfo(@Url String url, @Body ForgetPayPwdPersonInfoReq req);
}
