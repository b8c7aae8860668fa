/*
 * Retrofit calls to read the phone number with GET and to change it with PUT. The new value goes
 * in a serialized ReqModifyPhoneNum body, and both results are untyped Object.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.request.ReqModifyPhoneNum;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface PhoneNumApi {


    @GET
    Call<ResponseBody<Object>> getPhoneNum(@Url String url);

    @PUT
    Call<ResponseBody<Object>> modifyPhoneNum(@Url String url, @Body ReqModifyPhoneNum reqModifyPhoneNum);
}
