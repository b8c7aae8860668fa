/*
 * Retrofit GET calls to log out and to verify a password.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.LogOutRes;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface LogoutApi {

    @GET
    Call<ResponseBody<LogOutRes>> logOut(@Url String url);

    /**
     * The password travels as a query parameter appended to the URL, not in a body.
     */
    @GET
    Call<ResponseBody<Object>> verifyPassword(@Url String url, @Query("password") String password);
}
