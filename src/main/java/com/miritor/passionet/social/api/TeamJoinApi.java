/*
 * Retrofit POSTs to accept a team join and to roll back a join check. Both send their request as
 * the body and leave the reply data untyped as Object.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.AcceptTeamReq;
import com.miritor.passionet.social.request.CheckJoinTeamRollBackReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TeamJoinApi {

    @POST()
    Call<ResponseBody<Object>> acceptTeam(@Url String url, @Body AcceptTeamReq req);

    @POST()
    Call<ResponseBody<Object>> rollbackCheckJoinTeam(@Url String url, @Body CheckJoinTeamRollBackReq req);
}
