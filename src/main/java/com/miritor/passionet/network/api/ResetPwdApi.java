/*
 * Retrofit calls to read the password-reset state with GET and to reset the password with a PUT
 * carrying a serialized ReqResetPwd. Both results are untyped Object.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.request.ReqResetPwd;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ResetPwdApi {

    @GET
    Call<ResponseBody<Object>> getResetPwdState(@Url String url);

    @PUT
    Call<ResponseBody<Object>> resetPassword(@Url String url, @Body ReqResetPwd resetEntity);
}
