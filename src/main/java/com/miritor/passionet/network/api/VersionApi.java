/*
 * Declares the call that checks for a newer app version.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.NewVersionRes;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * @desc 版本升级接口
 */
public interface VersionApi {
    /**
     * Platform, OS version and the current build number go as query parameters. For example,
     * platform android, osVersion 30 and appBuild 12 give
     * platform=android&osVersion=30&appBuild=12.
     */
    @GET
    Call<ResponseBody<NewVersionRes>> checkNewVersion(@Url String url, @Query("platform") String platform,
                                                      @Query("osVersion") int osVersion, @Query("appBuild") int currentVersionCode);
}
