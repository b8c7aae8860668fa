/*
 * Retrofit POST calls for login: verifying a mobile number, which returns vendor configuration,
 * and logging in either by mobile or by user credentials. Both logins return the same
 * ResLoginUserEntity.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.request.ReqLoginUserEntity;
import com.miritor.passionet.mvp.model.request.ReqMobileUserEntity;
import com.miritor.passionet.mvp.model.request.ReqVerifyMobile;
import com.miritor.passionet.mvp.model.response.ResLoginUserEntity;
import com.miritor.passionet.mvp.model.response.ResVendorConfigDTOs;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * <pre>
 *     desc   :登录相关接口
 * </pre>
 */

public interface LoginApi {


    /**
     * The ReqVerifyMobile is serialized into the request body, and the result carries
     * ResVendorConfigDTOs rather than a login entity.
     */
    @POST
    Call<ResponseBody<ResVendorConfigDTOs>> verifyMobile(@Url String url, @Body ReqVerifyMobile reqVerifyMobile);

    @POST
    Call<ResponseBody<ResLoginUserEntity>> loginByMobile(@Url String url, @Body ReqMobileUserEntity mobileUserEntity);

    @POST
    Call<ResponseBody<ResLoginUserEntity>> loginByUser(@Url String url, @Body ReqLoginUserEntity loginUserEntity);
}
