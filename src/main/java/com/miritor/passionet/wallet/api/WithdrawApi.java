/*
 * Retrofit endpoints for withdrawing: reading the withdraw plan for a type and channel code, and
 * placing the withdraw order, each on a route given per call. Retrofit leaves a null channelCode
 * out of the query.
 */
package com.miritor.passionet.wallet.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.request.WithdrawPayReq;
import com.miritor.passionet.wallet.response.WithdrawPayRes;
import com.miritor.passionet.wallet.response.WithdrawRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WithdrawApi {

    /**
     * 获取提现方案
     */
    @GET
    Call<ResponseBody<WithdrawRes>> getWithdrawInfo(@Url String url, @Query("type") int withdrawType, @Query("channelCode") String channelCode);

    /**
     * 提现下单
     */
    @POST
    Call<ResponseBody<WithdrawPayRes>> payWithdraw(@Url String url, @Body WithdrawPayReq req);
}
