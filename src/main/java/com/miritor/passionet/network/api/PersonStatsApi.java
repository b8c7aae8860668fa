/*
 * Two Retrofit GET calls, one for a person's info and one for a work count. Neither sends anything
 * beyond the URL passed through @Url, so any filters must already be in that string.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.PersonInfoEntity;
import com.miritor.passionet.mvp.model.response.ResWorkCount;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface PersonStatsApi {

    /**
     * 获取个人信息
     */
    @GET
    Call<ResponseBody<PersonInfoEntity>> getPersonInfo(@Url  String url);

    @GET
    Call<ResponseBody<ResWorkCount>> getWorkCount(@Url  String url);
}
