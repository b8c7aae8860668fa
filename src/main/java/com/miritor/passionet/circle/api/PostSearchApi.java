/*
 * Holds one Retrofit call that searches posts by keyword, a page at a time.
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
 * 忆档Search接口
 */

public interface PostSearchApi {

    /**
     * A null keyword is left out of the query instead of being sent empty.
     */
    @GET
    Call<ResponseBody<List<Post>>> searchPosts(@Url String url, @Query("keyword") String keyword, @Query("page") int page);
}
