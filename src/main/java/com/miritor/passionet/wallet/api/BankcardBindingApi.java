/*
 * Retrofit endpoint that posts a bank card binding request to a caller-given route and gets back a
 * string payload wrapped in ResponseBody.
 */
package com.miritor.passionet.wallet.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.request.BankcardBindingReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 绑卡api
 */
public interface BankcardBindingApi {

    @POST
    Call<ResponseBody<String>> bindBankcard(@Url String url, @Body BankcardBindingReq bankcardBindingReq);
}
