/*
 * Retrofit calls that read recommendations with GET and update follow state with a PUT.
 * updateRecommendable sends no body or query, so the URL is its only per-call input.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.RecommendableRes;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface RecommendableApi {

    /**
     * 筛选推荐
     *
     * @return Call<ResponseBody<RecommendableRes>>
     */
    @GET
    Call<ResponseBody<RecommendableRes>> getRecommendables(@Url  String url);


    /**
     * 更新关注情况
     *
     * @return Call<ResponseBody<String>>
     */
    @PUT
    Call<ResponseBody<String>> updateRecommendable(@Url  String url);
}
