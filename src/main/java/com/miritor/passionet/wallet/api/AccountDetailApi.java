/*
 * Retrofit endpoint that fetches one account record by tid, with the route supplied per call.
 */
package com.miritor.passionet.wallet.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.response.AccountListItemInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AccountDetailApi {

    /**
     * The audience argument is sent as the transType query parameter, not under its own name.
     */
    @GET
    Call<ResponseBody<AccountListItemInfo>> getAccountDetail(
            @Url String url,
            @Query("tid") String tid, @Query("transType") int audience, @Query("type") int type);
}
