/*
 * Retrofit endpoints for transaction channels: a filtered list, or a single channel looked up by
 * id.
 */
package com.miritor.passionet.wallet.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.model.TransactionChannel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ChannelApi {

    @GET
    Call<ResponseBody<List<TransactionChannel>>> getChannels(
            @Url String url, @Query("type") int channelType, @Query("isAll") boolean isAll);

    /**
     * Unlike the list call, the lookup by id yields only a string payload rather than a
     * TransactionChannel.
     */
    @GET
    Call<ResponseBody<String>> getChannelById(@Url String url, @Query("id")String id);

}
