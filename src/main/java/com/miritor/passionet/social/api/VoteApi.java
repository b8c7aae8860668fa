/*
 * Retrofit calls for votes: GET one vote or a filtered list, PUT a VoteReq to update a vote,
 * DELETE a vote by URL alone, and fetch the voter list or a vote's status as a string.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.Vote;
import com.miritor.passionet.social.request.VoteReq;
import com.miritor.passionet.social.response.GetVoterListRes;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface VoteApi {

    @GET()
    Call<ResponseBody<Vote>> getVote(@Url String url);

    /**
     * The reply is typed as a Vote, unlike the string that deleteVote gets back.
     */
    @PUT()
    Call<ResponseBody<Vote>> updateVote(@Url String url, @Body VoteReq req);

    @GET()
    Call<ResponseBody<List<Vote>>> getVotes(@Url String url, @QueryMap Map<String, String> map);

    @DELETE()
    Call<ResponseBody<String>> deleteVote(@Url String url);

    @GET()
    Call<ResponseBody<GetVoterListRes>> getVoterList(@Url String url, @QueryMap Map<String, String> map);

    @GET()
    Call<ResponseBody<String>> getVoteStatus(@Url String url);
}
