/*
 * Holds one Retrofit call that lists recommended posts a page at a time.
 */
package com.miritor.passionet.circle.api;

import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 回忆录Api
 */

public interface RecommendPostApi {

    /**
     * Only page is sent, so the page size is left to the server.
     */
    @GET
    Call<ResponseBody<List<Post>>> fetchRecommendPosts(@Url String url, @Query("page") int page);
}
