/*
 * Retrofit endpoint for login: POSTs an AuthReq as the body to the relative path user/auth and
 * yields an AuthRes inside the shared ResponseBody envelope.
 */
package com.miritor.passionet.commonsdk.http.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.http.req.AuthReq;
import com.miritor.passionet.commonsdk.http.res.AuthRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserApi {

    /**
     * 登陆认证
     */
    @POST("user/auth")
    Call<ResponseBody<AuthRes>> authenticate(@Body AuthReq authReq);
}
