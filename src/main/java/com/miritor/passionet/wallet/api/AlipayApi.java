/*
 * Retrofit endpoints for listing pay methods and for reading, binding and unbinding an Alipay
 * account, each addressed by a route passed per call.
 */
package com.miritor.passionet.wallet.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.request.BindAlipayReq;
import com.miritor.passionet.wallet.response.AlipayInfoRes;
import com.miritor.passionet.wallet.response.PayMethodRes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 支付宝api
 */
public interface AlipayApi {

    @GET
    Call<ResponseBody<List<PayMethodRes>>> getPayMethods(@Url String url);

    @GET
    Call<ResponseBody<AlipayInfoRes>> getAlipayInfo(@Url String url, @Query("type") int type);

    /**
     * The request object is converted into the POST body, and the reply carries only a string
     * payload.
     */
    @POST
    Call<ResponseBody<String>> bindAlipay(@Url String url, @Body BindAlipayReq req);

    /**
     * Unbinding is a GET that names the record by its int id query parameter.
     */
    @GET
    Call<ResponseBody<String>> unbindAlipay(@Url String url, @Query("id") int id);
}
