/*
 * Retrofit GET calls for a refresh token, either plain or with a device token sent as the
 * deviceToken query parameter. Both return ResRefreshToken.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.ResRefreshToken;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface TokenApi {

    @GET
    Call<ResponseBody<ResRefreshToken>> getRefreshTokenByDevice(@Url String url, @Query("deviceToken") String device);

    @GET
    Call<ResponseBody<ResRefreshToken>> getRefreshToken(@Url String  url);
}
