/*
 * One Retrofit GET that reads work cards for a user's job, sending cardNo, version and targetUuid
 * as query parameters on the caller's URL.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.ResWorkInfoCard;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The jobNo argument is sent under the query name cardNo, not jobNo.
 */
public interface WorkCardApi {


    /**
     * 获取用户某个职业下的工作经历
     *
     * @param jobNo      职业编号
     * @param version    子版本号
     * @param targetUuid 用户id
     * @return Call<ResponseBody<List<ResWorkInfoCard>>>
     */
    @GET
    Call<ResponseBody<List<ResWorkInfoCard>>> getWorkCard(@Url  String url, @Query("cardNo") long jobNo
            , @Query("version") int version, @Query("targetUuid") String targetUuid);
}
