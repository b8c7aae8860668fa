/*
 * Retrofit endpoints that read the wallet account and its limit. The route for each call comes in
 * through @Url.
 */
package com.miritor.passionet.wallet.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.response.AccountLimitRes;
import com.miritor.passionet.wallet.response.AccountRes;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AccountApi {

    @GET
    Call<ResponseBody<AccountRes>> getAccount(@Url String url, @Query("type") int type);

    @GET
    Call<ResponseBody<AccountLimitRes>> getAccountLimit(@Url String url, @Query("bussiness") int business);
}
