/*
 * Retrofit calls for removing team members: a POST that kicks a member out, a POST that rolls a
 * kick-out back, and a GET for member details whose map entries become query parameters.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.KickOutTeamReq;
import com.miritor.passionet.social.request.KickOutTeamRollbackReq;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.response.KickOutTeamRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface KickOutTeamApi {

    @POST()
    Call<ResponseBody<KickOutTeamRes>> kickOutTeamMember(@Url String url, @Body KickOutTeamReq req);

    /**
     * Returns only a string, unlike kickOutTeamMember, so no structured result comes back from a
     * rollback.
     */
    @POST()
    Call<ResponseBody<String>> rollbackKickOut(@Url String url, @Body KickOutTeamRollbackReq req);

    @GET()
    Call<ResponseBody<GetMembersDetailRes>> getMembersDetail(@Url String url, @QueryMap Map<String, String> map);
}
