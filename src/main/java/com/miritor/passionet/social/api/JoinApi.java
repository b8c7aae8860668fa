/*
 * Retrofit calls for relation search, friend requests and team join requests. Each takes the full
 * target URL, and the three POSTs serialize their request objects through the configured Retrofit
 * converter.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.AddFriendReq;
import com.miritor.passionet.social.request.RequestJoinTeamReq;
import com.miritor.passionet.social.request.RequestJoinTeamRollbackReq;
import com.miritor.passionet.social.response.SearchRelashionRes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface JoinApi {

    @GET()
    Call<ResponseBody<List<SearchRelashionRes>>> getSearchRelations(@Url String url);

    @POST()
    Call<ResponseBody<String>> addFriend(@Url String url, @Body AddFriendReq req);

    @POST()
    Call<ResponseBody<String>> requestJoinTeam(@Url String url, @Body RequestJoinTeamReq req);

    /**
     * Takes its own request type, separate from requestJoinTeam, so the body sent for a rollback
     * is set by RequestJoinTeamRollbackReq.
     */
    @POST()
    Call<ResponseBody<String>> rollbackRequestJoinTeam(@Url String url, @Body RequestJoinTeamRollbackReq req);
}
