/*
 * Declares Retrofit POST calls that forward a saved favorite to one person or to a team. Each call
 * takes its full URL through @Url, sends the request object as the body and returns a ResponseBody
 * wrapping a String.
 */
package com.netease.nim.uikit.common.forward.http;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.netease.nim.uikit.common.forward.http.req.ForwardPersonalForwardReq;
import com.netease.nim.uikit.common.forward.http.req.ForwardTeamFavoriteReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 转发接口
 */

public interface ForwardServer {

    @POST
    Call<ResponseBody<String>> favoriteTranspondPersonal(@Url String url, @Body ForwardPersonalForwardReq req);

    @POST
    Call<ResponseBody<String>> favoriteTranspondTeam(@Url String url, @Body ForwardTeamFavoriteReq req);
}
