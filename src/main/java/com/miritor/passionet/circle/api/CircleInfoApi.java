/*
 * Declares the Retrofit calls for the user's own circle data and for polling new messages; each
 * method takes its whole endpoint through @Url, so the caller chooses the address.
 */
package com.miritor.passionet.circle.api;

import com.miritor.passionet.circle.response.CircleMeRes;
import com.miritor.passionet.circle.response.CircleNewMessageRes;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 忆档信息Api（处理忆档、新消息、个人页数据）
 */

public interface CircleInfoApi {

    @GET
    Call<ResponseBody<CircleMeRes>> fetchCircleMe(@Url String url);

    /**
     * A null timestamp is left out of the query string by Retrofit.
     */
    @GET
    Call<ResponseBody<CircleNewMessageRes>> fetchNewMessages(@Url String url, @Query("timestamp") String timestamp);
}
