/*
 * A single POST that creates a team from a request body.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.CreateTeamsReq;
import com.miritor.passionet.social.response.CreateTeamRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TeamCreateApi {

    /**
     * Sends the request as the body to the given full URL and returns the result inside the shared
     * envelope.
     */
    @POST
    Call<ResponseBody<CreateTeamRes>> createTeam(@Url String url, @Body CreateTeamsReq request);
}
