/*
 * One Retrofit GET whose wrapped payload is typed as a plain String, for any URL the caller
 * supplies.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * <pre>
 *     desc   : 获取字符串数据
 * </pre>
 */

public interface RawApi {

    @GET
    Call<ResponseBody<String>> getRawString(@Url  String url);
}
