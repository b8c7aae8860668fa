/*
 * Retrofit calls for invite codes and registration: checking a code, reading the invite config,
 * info and status, generating a code, and registering a user.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.request.ReqRegisterUserEntity;
import com.miritor.passionet.mvp.model.response.ResCheckInviteCodeEntity;
import com.miritor.passionet.mvp.model.response.ResGenerateInviteCodeEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface InviteCodeApi {
    @GET
    Call<ResponseBody<ResCheckInviteCodeEntity>> checkInviteCode(@Url String url);

    /**
     * Typed as Object, so the payload arrives as whatever the converter makes of untyped data.
     */
    @GET
    Call<ResponseBody<Object>> getInviteConfig(@Url String url);

    @GET
    Call<ResponseBody<Object>> getInviteInfo(@Url String url);

    /**
     * 注册接口
     */
    @POST
    Call<ResponseBody<Object>> registerUser(@Url String url, @Body ReqRegisterUserEntity entity);

    /**
     * The type argument is sent as the type query parameter, so type 1 adds type=1 to the given
     * URL.
     */
    @GET
    Call<ResponseBody<ResGenerateInviteCodeEntity>> generateInviteCode(@Url String url, @Query("type") int type);

    @GET
    Call<ResponseBody<Object>> fetchInviteStatus(@Url String url);
}
