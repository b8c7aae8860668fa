package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.response.GetUserTeamsRes;
import com.miritor.passionet.social.response.IsMemberRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * User-team queries; the query map supplies every filter, so leaving out a key simply omits that
 * parameter.
 */
public interface UserTeamApi2 {

    /**
     * 获取用户的群列表
     */
    @GET
    Call<ResponseBody<GetUserTeamsRes>> getUserTeams(@Url String url, @QueryMap Map<String, String> queryMap);

    /**
     * Same membership check as TeamQueryApi.checkMember, repeated in this interface for its own
     * callers.
     */
    @GET
    Call<ResponseBody<IsMemberRes>> checkMember(@Url String url, @QueryMap Map<String, String> queryMap);
}
