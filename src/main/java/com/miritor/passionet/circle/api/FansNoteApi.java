/*
 * Holds one Retrofit call that pages through fan notifications at an address the caller gives.
 */
package com.miritor.passionet.circle.api;

import com.miritor.passionet.circle.response.FansNoteRes;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 粉丝通知Api
 */

public interface FansNoteApi {

    /**
     * The page and size values become query parameters, so the server does the paging.
     */
    @GET
    Call<ResponseBody<List<FansNoteRes>>> fetchFansNotes(@Url String url, @Query("page") int page, @Query("size") int size);
}
