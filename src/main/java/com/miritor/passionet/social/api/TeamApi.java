/*
 * Retrofit calls for team management and team reads. Six POSTs disband or leave a team, change
 * notifications or the icon, and open a team as private or public, each returning only a string.
 * Three GETs fetch team info, members and personal settings, with map entries sent as query
 * parameters, and every call takes its full URL from the caller.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.TeamInfoModel;
import com.miritor.passionet.social.request.DisbandTeamReq;
import com.miritor.passionet.social.request.LeaveTeamReq;
import com.miritor.passionet.social.request.PersonalSettingNotifyReq;
import com.miritor.passionet.social.request.TeamSettingIconReq;
import com.miritor.passionet.social.request.TeamSettingOpenPrivateReq;
import com.miritor.passionet.social.request.TeamSettingOpenPublicReq;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.response.GetPersonalSettingRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface TeamApi {

    @POST()
    Call<ResponseBody<String>> disbandTeam(@Url String url, @Body DisbandTeamReq req);

    @POST()
    Call<ResponseBody<String>> leaveTeam(@Url String url, @Body LeaveTeamReq req);

    @POST()
    Call<ResponseBody<String>> setNotify(@Url String url, @Body PersonalSettingNotifyReq req);

    @POST()
    Call<ResponseBody<String>> setTeamIcon(@Url String url, @Body TeamSettingIconReq req);

    @POST()
    Call<ResponseBody<String>> openPrivateTeam(@Url String url, @Body TeamSettingOpenPrivateReq req);

    @POST()
    Call<ResponseBody<String>> openPublicTeam(@Url String url, @Body TeamSettingOpenPublicReq req);

    @GET()
    Call<ResponseBody<TeamInfoModel>> getTeamInfo(@Url String url, @QueryMap Map<String, String> map);

    /**
     * Returns the same GetMembersDetailRes type as the member detail calls in the other interfaces
     * here.
     */
    @GET()
    Call<ResponseBody<GetMembersDetailRes>> getTeamMembers(@Url String url, @QueryMap Map<String, String> map);

    @GET()
    Call<ResponseBody<GetPersonalSettingRes>> getPersonalSetting(@Url String url, @QueryMap Map<String, String> map);
}
