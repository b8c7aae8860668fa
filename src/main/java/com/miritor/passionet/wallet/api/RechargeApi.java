/*
 * Retrofit endpoints for recharging: reading the plans for a type, placing a recharge order and
 * reporting a recharge result. Each goes to a route passed per call.
 */
package com.miritor.passionet.wallet.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.request.RechargePayReq;
import com.miritor.passionet.wallet.request.RechargeResultReq;
import com.miritor.passionet.wallet.response.RechargePayRes;
import com.miritor.passionet.wallet.response.RechargeRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RechargeApi {

    /**
     * 获取充值方案
     */
    @GET
    Call<ResponseBody<RechargeRes>> getRechargeInfo(@Url String url, @Query("type") int type);

    /**
     * 充值下单
     */
    @POST
    Call<ResponseBody<RechargePayRes>> payRecharge(@Url String url, @Body RechargePayReq req);

    /**
     * Posts a result object and gets back only a string payload, unlike placing an order, which
     * returns a RechargePayRes.
     */
    @POST
    Call<ResponseBody<String>> submitRechargeResult(@Url String url, @Body RechargeResultReq req);

}
