/*
 * Holds one Retrofit call that lists the user's likes a page at a time.
 */
package com.miritor.passionet.circle.api;

import com.miritor.passionet.circle.response.MyPraiseRes;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 我的点赞Api
 */

public interface MyPraiseApi {

    /**
     * Only page is sent, so the page size is left to the server.
     */
    @GET
    Call<ResponseBody<List<MyPraiseRes>>> fetchMyPraises(@Url String url, @Query("page") int page);
}
