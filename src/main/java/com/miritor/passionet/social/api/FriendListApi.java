package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.BeBlacklistModel;
import com.miritor.passionet.social.model.BlacklistModel;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.response.GetUserTeamsRes;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * List queries for friends, blacklist and those who blacklisted this user, each filtered by a
 * query map; getUserTeams matches UserTeamApi.
 */
public interface FriendListApi {

    /**
     * 获取好友列表
     * @return {@link FriendInfoModel}
     */
    @GET
    Call<ResponseBody<List<FriendInfoModel>>> listFriends(@Url String url, @QueryMap Map<String, String> queryMap);

    /**
     * 获取黑名单列表
     * @return {@link BlacklistModel}
     */
    @GET
    Call<ResponseBody<List<BlacklistModel>>> listBlacklist(@Url String url, @QueryMap Map<String, String> queryMap);

    /**
     * 获取被拉黑列表
     * @return {@link BeBlacklistModel}
     */
    @GET
    Call<ResponseBody<List<BeBlacklistModel>>> listBeBlacklisted(@Url String url, @QueryMap Map<String, String> queryMap);

    /**
     * 获取用户的群列表
     */
    @GET
    Call<ResponseBody<GetUserTeamsRes>> getUserTeams(@Url String url, @QueryMap Map<String, String> queryMap);

}
