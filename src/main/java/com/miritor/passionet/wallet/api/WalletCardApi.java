/*
 * Retrofit endpoints for adding a card: reading auth info, requesting an SMS code for a phone
 * number and type, looking up bank info from a card id, and posting the card details. Each uses a
 * route passed per call.
 */
package com.miritor.passionet.wallet.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.request.AddCardInfoReq;
import com.miritor.passionet.wallet.response.AuthInfoRes;
import com.miritor.passionet.wallet.response.BankInfoRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WalletCardApi {

    @GET
    Call<ResponseBody<AuthInfoRes>> getAuthInfo(@Url String url);

    /**
     * 获取短信验证码
     *
     * @param url         路由
     * @param phoneNumber 预留的手机号码
     * @param smsType     短信类型
     * @return 请求结果
     */
    @GET
    Call<ResponseBody<String>> getSmsCode(@Url String url, @Query("mobile") String phoneNumber,
                                          @Query("type") int smsType);

    /**
     * The card id goes out under the lowercase query key cardid.
     */
    @GET
    Call<ResponseBody<BankInfoRes>> getBankInfo(@Url String url, @Query("cardid") String cardId);

    /**
     * Posts the collected card info as the request body, and the reply holds only a string
     * payload.
     */
    @POST
    Call<ResponseBody<String>> addCard(@Url String url, @Body AddCardInfoReq info);

}
