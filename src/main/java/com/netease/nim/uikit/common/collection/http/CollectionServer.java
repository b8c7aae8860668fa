/*
 * Retrofit interface for the favorites service. Three GET calls take a URL and a map of query
 * parameters and return a list of Collection records; three POST calls send a JSON request body to
 * delete favorites, add a personal-chat message or add a team message, and return a string
 * payload. Every method takes its endpoint through @Url, so the caller supplies the address on
 * each call, and each method returns a Call that the caller must execute or enqueue.
 */
package com.netease.nim.uikit.common.collection.http;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.netease.nim.uikit.common.collection.http.req.FavoriteDeleteReq;
import com.netease.nim.uikit.common.collection.http.req.FavoritePersonalReq;
import com.netease.nim.uikit.common.collection.http.req.FavoriteTeamSessionReq;
import com.netease.nim.uikit.common.collection.model.Collection;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface CollectionServer {

    /**
     * 查询个人收藏
     */
    @GET
    Call<ResponseBody<List<Collection>>> favoriteQueryPersonal(@Url String url, @QueryMap Map<String, String> queryParams);

    /**
     * 查询群收藏
     */
    @GET
    Call<ResponseBody<List<Collection>>> favoriteQueryTeam(@Url String url, @QueryMap Map<String, String> queryParams);

    /**
     * 查询全部收藏
     */
    @GET
    Call<ResponseBody<List<Collection>>> favoriteQueryAll(@Url String url, @QueryMap Map<String, String> queryParams);

    /**
     * 删除收藏
     */
    @POST
    Call<ResponseBody<String>> favoriteDelete(@Url String url, @Body FavoriteDeleteReq favoriteDeleteReq);

    /**
     * 个人消息 添加
     */
    @POST
    Call<ResponseBody<String>> favoritePersonalSession(@Url String url, @Body FavoritePersonalReq req);

    /**
     * 群消息 添加
     */
    @POST
    Call<ResponseBody<String>> favoriteTeamSession(@Url String url, @Body FavoriteTeamSessionReq req);
    
}
