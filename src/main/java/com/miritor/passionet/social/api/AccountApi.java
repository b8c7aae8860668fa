/*
 * Retrofit interface for account calls: two POSTs send request objects as bodies, and one GET
 * turns map entries into query parameters. Each call is aimed at a URL the caller passes in full.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.request.GetAccountsInfoReq;
import com.miritor.passionet.social.request.OtherSideBlacklistReq;
import com.miritor.passionet.social.response.GetAccountsInfoRes;
import com.miritor.passionet.social.response.OtherSideBlacklistRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface AccountApi {

    @POST()
    Call<ResponseBody<GetAccountsInfoRes>> getAccountsInfo(@Url String url, @Body GetAccountsInfoReq req);

    @POST()
    Call<ResponseBody<OtherSideBlacklistRes>> setOtherSideBlacklist(@Url String url, @Body OtherSideBlacklistReq req);

    /**
     * Each map entry becomes one query parameter, and Retrofit rejects a null map or a null value
     * in it when the request is built.
     */
    @GET()
    Call<ResponseBody<UserInfoModel>> getUserInfo(@Url String url, @QueryMap Map<String, String> map);
}
