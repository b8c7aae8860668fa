/*
 * Retrofit calls for password recovery and security questions. They cover reading recovery info,
 * checking a mobile captcha, requesting verification by type, resetting the password by question
 * or by message, and submitting or reading security questions. Every endpoint is passed in through
 * @Url.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.request.ReqMessageResetPwdEntity;
import com.miritor.passionet.mvp.model.request.ReqQuestionInfoEntity;
import com.miritor.passionet.mvp.model.request.ReqQuestionResetPwdEntity;
import com.miritor.passionet.mvp.model.response.ResPasswordRecoveryEntity;
import com.miritor.passionet.mvp.model.response.ResResetPwdCaptchaQuestionEntity;
import com.miritor.passionet.mvp.model.response.ResSettingQuestionEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PasswordRecoveryApi {
    /**
     * 获取密保信息
     *
     * @return Call<ResponseBody<ResPasswordRecoveryEntity>>
     */
    @GET
    Call<ResponseBody<ResPasswordRecoveryEntity>> getPasswordRecovery(@Url String url);

    /**
     * Mobile and captcha are sent as query parameters, so both appear in the request URL rather
     * than in a body.
     */
    @GET
    Call<ResponseBody<ResResetPwdCaptchaQuestionEntity>> verifyCaptchaQuestion(@Url  String url,
            @Query("mobile") String mobile,
            @Query("captcha") String captcha);


    /**
     * The type string is passed through unchanged as the type query parameter.
     */
    @GET
    Call<ResponseBody<Object>> getVerificationByType(@Url String url, @Query("type") String type);


    /**
     * Both reset calls use PUT with a serialized request body and return untyped Object results.
     */
    @PUT
    Call<ResponseBody<Object>> resetPwdByQuestion(@Url String url, @Body ReqQuestionResetPwdEntity
            questionResetPwdEntity);


    @PUT
    Call<ResponseBody<Object>> resetPwdByMessage(@Url String url, @Body
            ReqMessageResetPwdEntity messageResetPwdEntity);


    @POST
    Call<ResponseBody<Object>> submitSecurityQuestion(@Url String url, @Body
            ReqQuestionInfoEntity questionInfoEntity);

    @GET
    Call<ResponseBody<ResSettingQuestionEntity>> getSecurityQuestion(@Url String url);
}
