/*
 * Holds one Retrofit call that searches topics while a post is being published, filtered by scope
 * and keyword and paged.
 */
package com.miritor.passionet.circle.api;

import com.miritor.passionet.circle.response.SelectTopicRes;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 发布忆档时，选择主题及话题
 */

public interface TopicSelectApi {

    /**
     * All four values become query parameters; a null keyword is dropped, while the int values are
     * always sent.
     */
    @GET
    Call<ResponseBody<List<SelectTopicRes>>> searchTopics(@Url String url, @Query("scope") int scope,
                                                          @Query("page") int page, @Query("size") int size,
                                                          @Query("keyword") String keyword);
}
