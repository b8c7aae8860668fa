/*
 * Retrofit calls for chat backgrounds: a GET that lists entries for a type code, and a @Streaming
 * GET that hands back a resource's raw bytes without buffering them in memory.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.social.response.ChatBgRes;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The list's envelope type is fully qualified because okhttp3.ResponseBody, used for the raw
 * download, has the same simple name.
 */
public interface ChatBackgroundApi {
    /**
     * 获取聊天背景列表
     */
    @GET
    Call<com.miritor.passionet.commonsdk.http.ResponseBody<List<ChatBgRes>>> listChatBackgrounds(@Url String url, @Query("type") int type);

    /**
     * 下载背景资源
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadChatBackground(@Url String url);
}
