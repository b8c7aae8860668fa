/*
 * Retrofit calls that return lists of posts, either unpaged or by page, including hot posts.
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
 * 动态列表Api
 */
public interface PostListApi {

    /**
     * There is no page parameter here, so any paging has to be part of the url.
     */
    @GET
    Call<ResponseBody<List<Post>>> fetchPosts(@Url String url);

    @GET
    Call<ResponseBody<List<Post>>> fetchPostsPage(@Url String url, @Query("page") int page);

    /**
     * Has the same shape as fetchPostsPage, so only the address decides which list comes back.
     */
    @GET
    Call<ResponseBody<List<Post>>> fetchHotPosts(@Url String url, @Query("page") int page);
}
