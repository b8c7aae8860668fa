/*
 * Retrofit interface for three endpoints whose full URL is passed on each call through @Url. The
 * two GETs take their query parameters as a map, and the POST sends a SnapchatReq body; each
 * result is wrapped in ResponseBody.
 */
package com.netease.nim.uikit.business.snapchat.http.server;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.http.res.SnapchatPKRes;
import com.netease.nim.uikit.business.snapchat.http.req.SnapchatReq;
import com.netease.nim.uikit.business.snapchat.http.res.GetSnapchatRes;
import com.netease.nim.uikit.business.snapchat.http.res.SnapchatRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface SnapchatServer {

    @GET
    Call<ResponseBody<SnapchatPKRes>> snapchatPK(@Url String options, @QueryMap Map<String, String> tails);

    /**
     * Returns the platform key inside SnapchatRes.
     */
    @POST
    Call<ResponseBody<SnapchatRes>> snapchat(@Url String options, @Body SnapchatReq req);

    @GET
    Call<ResponseBody<GetSnapchatRes>> getSnapchat(@Url String options, @QueryMap Map<String, String> tails);

}
