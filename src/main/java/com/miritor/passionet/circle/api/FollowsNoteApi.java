/*
 * Retrofit calls that page through follow notifications and then mark them read or clear them.
 */
package com.miritor.passionet.circle.api;

import com.miritor.passionet.circle.response.FollowsNoteRes;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 关注通知Api
 */

public interface FollowsNoteApi {

    @GET
    Call<ResponseBody<List<FollowsNoteRes>>> fetchFollowsNotes(@Url String url, @Query("page") int page, @Query("size") int size);

    @POST
    Call<ResponseBody<Object>> markFollowsNotesRead(@Url String url);

    @POST
    Call<ResponseBody<Object>> clearFollowsNotes(@Url String url);
}
