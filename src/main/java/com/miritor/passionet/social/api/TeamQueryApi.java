/*
 * Team queries. Every call takes a full URL and a query map, and each entry in that map becomes a
 * query parameter.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.QueryTeamModel;
import com.miritor.passionet.social.response.IsMemberRes;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface TeamQueryApi {

    /**
     * This call has the same signature as listQueriedTeams, so the two differ only in the URL and
     * map the caller passes.
     */
    @GET
    Call<ResponseBody<List<QueryTeamModel>>> listTeams(@Url String url, @QueryMap Map<String, String> queryMap);

    @GET
    Call<ResponseBody<List<QueryTeamModel>>> listQueriedTeams(@Url String url, @QueryMap Map<String, String> queryMap);

    /**
     * Nothing is added beyond the map, so the map must carry every identifier the check needs.
     */
    @GET
    Call<ResponseBody<IsMemberRes>> checkMember(@Url String url, @QueryMap Map<String, String> queryMap);
}
