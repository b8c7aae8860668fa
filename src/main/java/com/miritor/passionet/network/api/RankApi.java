/*
 * Retrofit GET calls for the work-experience ranking: a summary through getRank and a paged detail
 * list through getRankDetails.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.RankDetails;
import com.miritor.passionet.mvp.model.response.RankRes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Page and size become query parameters on the caller's URL; for example, page 1 and size 10 add
 * page=1&size=10. Whether pages count from 0 or 1 is not fixed here.
 */
public interface RankApi {


    /**
     * 获取工作经验的排行榜信息
     *
     * @return Call<ResponseBody<RankRes>>
     */
    @GET
    Call<ResponseBody<RankRes>> getRank(@Url String url);

    /**
     * 获取工作经验的排行榜详情情况
     *
     * @param page 当前页
     * @param size 每页长度
     * @return Call<ResponseBody<List<RankDetails>>>
     */
    @GET
    Call<ResponseBody<List<RankDetails>>> getRankDetails(@Url String url, @Query("page") int page,
                                                         @Query("size") int size);
}
