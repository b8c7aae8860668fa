/*
 * Retrofit calls for adding friends to a team. pullIntoTeam POSTs the request and returns
 * PullIntoTeamRes, and rollbackPullIntoTeam undoes it with its own request type. Two GETs fetch
 * the pullable friends and the member details.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.request.PullIntoTeamReq;
import com.miritor.passionet.social.request.PullIntoTeamRollbackReq;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.response.PullIntoTeamRes;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PullIntoTeamApi {

    @POST()
    Call<ResponseBody<PullIntoTeamRes>> pullIntoTeam(@Url String url, @Body PullIntoTeamReq req);

    @POST()
    Call<ResponseBody<String>> rollbackPullIntoTeam(@Url String url, @Body PullIntoTeamRollbackReq req);

    /**
     * Query map entries become query parameters, and a null map or a null value makes Retrofit
     * fail the request before it is sent.
     */
    @GET()
    Call<ResponseBody<List<FriendInfoModel>>> getPullableFriends(@Url String url, @QueryMap Map<String, String> map);

    @GET()
    Call<ResponseBody<GetMembersDetailRes>> getTeamMembersDetail(@Url String url, @QueryMap Map<String, String> map);

}
