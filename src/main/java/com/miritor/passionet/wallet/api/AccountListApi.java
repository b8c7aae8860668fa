/*
 * Retrofit endpoint for paging through account records. The caller supplies the route, plus a
 * type, the page number and the page size, which go out as query parameters.
 */
package com.miritor.passionet.wallet.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.response.AccountListRes;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AccountListApi {

    @GET
    Call<ResponseBody<AccountListRes>> getAccountList(@Url String url, @Query
            ("type") int pageType, @Query("page") int pageNumber, @Query("pageSize") int
                                                              pageSize);

}
