/*
 * Retrofit calls that list the themes of an int type and download one theme's raw bytes.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.response.ThemeListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ThemeApi {

    @GET()
    Call<ResponseBody<ThemeListResponse>> getThemeList(@Url String url, @Query("type") int type);

    /**
     * With Streaming the body is not buffered, so the caller must read it and close it.
     */
    @GET()
    @Streaming
    Call<okhttp3.ResponseBody> downloadTheme(@Url String url);
}
