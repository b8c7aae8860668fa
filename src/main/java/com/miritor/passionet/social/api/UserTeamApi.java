package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.TeamInfoModel;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.response.GetUserTeamsRes;
import com.miritor.passionet.social.response.IsMemberRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * User and team lookups, all done as GET requests with query maps.
 * User-team queries; the query map supplies every filter, so leaving out a key simply omits that
 * parameter.
 */
public interface UserTeamApi {

    @GET()
    Call<ResponseBody<UserInfoModel>> getUserInfo(@Url String url, @QueryMap Map<String, String> map);

    /**
     * 获取用户的群列表
     */
    @GET()
    Call<ResponseBody<GetUserTeamsRes>> getUserTeams(@Url String url, @QueryMap Map<String, String> map);

    /**
     * This call repeats getTeamInfo from TeamApi and TeamInfoApi, with the same signature and
     * result type.
     */
    @GET()
    Call<ResponseBody<TeamInfoModel>> getTeamInfo(@Url String url, @QueryMap Map<String, String> map);

    /**
     * Same membership check as TeamQueryApi.checkMember, repeated in this interface for its own
     * callers.
     */
    @GET
    Call<ResponseBody<IsMemberRes>> checkMember(@Url String url, @QueryMap Map<String, String> queryMap);
}
