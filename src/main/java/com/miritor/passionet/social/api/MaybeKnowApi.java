/*
 * Retrofit GETs for suggested contacts and user queries. userType is a primitive int, so it is
 * always sent; for example, userType 2 adds userType=2 to the given URL.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.QueryUserModel;
import com.miritor.passionet.social.response.MaybeKnowRes;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MaybeKnowApi {


    @GET()
    Call<ResponseBody<List<MaybeKnowRes>>> getMaybeKnowList(@Url String url, @Query("userType") int userType);

    @GET()
    Call<ResponseBody<List<QueryUserModel>>> getQueryUsers(@Url String url, @QueryMap Map<String, String> map);
}
