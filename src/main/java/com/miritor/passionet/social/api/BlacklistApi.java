/*
 * Retrofit interface to set and fetch blacklist entries: setBlacklist POSTs a request body, and
 * getBlacklist sends map entries as query parameters and gets back a list of BlacklistModel.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.BlacklistModel;
import com.miritor.passionet.social.request.SetBlacklistReq;
import com.miritor.passionet.social.response.SetBlacklistRes;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface BlacklistApi {

    @POST()
    Call<ResponseBody<SetBlacklistRes>> setBlacklist(@Url String url, @Body SetBlacklistReq req);

    @GET()
    Call<ResponseBody<List<BlacklistModel>>> getBlacklist(@Url String url, @QueryMap Map<String, String> map);
}
