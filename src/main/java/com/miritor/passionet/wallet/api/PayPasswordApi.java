/*
 * Retrofit endpoints for changing a pay password, sent with PUT, and for resetting a forgotten
 * one, sent with POST. Both take their route per call and return a string payload.
 */
package com.miritor.passionet.wallet.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.request.ForgetPayPwdReq;
import com.miritor.passionet.wallet.request.ModifyPayPwdReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface PayPasswordApi {

    @PUT
    Call<ResponseBody<String>> modifyPayPwd(@Url String url, @Body ModifyPayPwdReq req);

    @POST
    Call<ResponseBody<String>> forgetPayPwd(@Url String url, @Body ForgetPayPwdReq req);
}
