/*
 * Retrofit endpoint that returns transaction channels of a given type. isAll goes out as a boolean
 * query parameter, and the route is chosen per call.
 */
package com.miritor.passionet.wallet.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.model.TransactionChannel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ChannelListApi {

    @GET
    Call<ResponseBody<List<TransactionChannel>>> getChannelList(@Url String url, @Query("type") int channelType, @Query("isAll") boolean isAll);
}
