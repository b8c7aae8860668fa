/*
 * Retrofit calls for points data: updating and fetching personal info, and reading the points
 * ranking plainly, by page or by region. Every method receives its endpoint through @Url, so
 * callers build the address. Each returns an unexecuted Call that must be run with execute or
 * enqueue.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.request.ReqPersonInfoEntity;
import com.miritor.passionet.mvp.model.response.IntegralRankRes;
import com.miritor.passionet.mvp.model.response.PersonInfoEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Page, size and regionType are appended to the given URL as query parameters. For example, page 2
 * with size 20 adds page=2&size=20. Primitive ints are always sent, so 0 goes out as a value
 * rather than being omitted.
 */
public interface IntegralApi {
    /**
     * 修改积分个人信息
     */
    @PUT
    Call<ResponseBody<String>> updateIntegralPersonInfo(@Url String url, @Body ReqPersonInfoEntity personInfoEntity);

    /**
     * 获取个人信息
     *
     * @return Call<ResponseBody<PersonInfoEntity>>
     */
    @GET
    Call<ResponseBody<PersonInfoEntity>> getPersonInfo(@Url String url);

    /**
     * 获取积分排行榜信息
     *
     * @return Call<ResponseBody<IntegralRankRes>>
     */
    @GET
    Call<ResponseBody<IntegralRankRes>> getIntegralRank(@Url  String  url);

    /**
     * 获取翻页积分排行榜信息
     *
     * @param page       当前页
     * @param size       每页长度
     * @return Call<ResponseBody<IntegralRankRes>>
     */
    @GET
    Call<ResponseBody<IntegralRankRes>> getIntegralRankPage(@Url String url,
                                                            @Query("page") int page, @Query("size") int size);

    /**
     * 获取积分排行榜信息
     *
     * @param regionType 地区类型：1、本国；2、周边；3、全球
     * @return Call<ResponseBody<IntegralRankRes>>
     */
    @GET
    Call<ResponseBody<IntegralRankRes>> getIntegralRankByRegion(@Url String url, @Query("regionType") int regionType);
}
