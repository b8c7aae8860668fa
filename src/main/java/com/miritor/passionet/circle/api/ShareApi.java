/*
 * Holds one Retrofit call that returns share information as a string.
 */
package com.miritor.passionet.circle.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 分享接口
 */
public interface ShareApi {

    /**
     * The source value is sent as an integer query parameter.
     */
    @GET
    Call<ResponseBody<String>> fetchShareInfo(@Url String url, @Query("source") int source);

}
