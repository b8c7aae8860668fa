/*
 * Declares a single Retrofit GET that fetches TeamInfoModel from a caller-given URL, turning each
 * map entry into a query parameter.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.TeamInfoModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface TeamInfoApi {

    @GET()
    Call<ResponseBody<TeamInfoModel>> getTeamInfo(@Url String url, @QueryMap Map<String, String> map);
}
