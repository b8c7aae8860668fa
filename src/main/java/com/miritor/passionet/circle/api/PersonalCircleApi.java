/*
 * Retrofit calls for a person's circle page and for the unfollow rights tied to an account:
 * listing them, submitting a set, and resetting or restoring them.
 */
package com.miritor.passionet.circle.api;

import com.miritor.passionet.circle.request.UnfollowRightPostArrayReq;
import com.miritor.passionet.circle.response.CirclePersonalInfoRes;
import com.miritor.passionet.circle.response.UnfollowRightRes;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 个人忆档Api
 */

public interface PersonalCircleApi {

    /**
     * The accId and page values are sent as query parameters, and a null accId is left out of the
     * URL.
     */
    @GET
    Call<ResponseBody<CirclePersonalInfoRes>> fetchPersonalInfo(@Url String url, @Query("accId") String accId, @Query("page") int page);

    @GET
    Call<ResponseBody<List<UnfollowRightRes>>> fetchUnfollowRights(@Url String url, @Query("accId") String accId);

    /**
     * The whole rights array goes out in one serialized body.
     */
    @POST
    Call<ResponseBody<String>> submitUnfollowRights(@Url String url, @Body UnfollowRightPostArrayReq bodyReq);

    @POST
    Call<ResponseBody<String>> resetUnfollowRights(@Url String url);

    @POST
    Call<ResponseBody<String>> restoreUnfollowRights(@Url String url);
}
