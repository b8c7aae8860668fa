/*
 * Retrofit POSTs that change a personal nickname and a team's intro or name. Each serializes its
 * own request type as the body and gets back only a string, with the target URL passed in by the
 * caller.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.PersonalSettingNickReq;
import com.miritor.passionet.social.request.TeamSettingIntroReq;
import com.miritor.passionet.social.request.TeamSettingNameReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SettingApi {

    @POST()
    Call<ResponseBody<String>> setNickname(@Url String url, @Body PersonalSettingNickReq req);

    @POST()
    Call<ResponseBody<String>> setTeamIntro(@Url String url, @Body TeamSettingIntroReq req);

    @POST()
    Call<ResponseBody<String>> setTeamName(@Url String url, @Body TeamSettingNameReq req);
}
