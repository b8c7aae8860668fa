package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.request.DeleteFriendReq;
import com.miritor.passionet.social.request.SetBlacklistReq;
import com.miritor.passionet.social.response.GetUserRankRes;
import com.miritor.passionet.social.response.SetBlacklistRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * User profile actions. deleteFriend and setBlacklist match the FriendApi signatures, so both
 * interfaces can target the same endpoints.
 */
public interface UserApi {

    /**
     * 获取用户信息
     * @return {@link UserInfoModel}
     */
    @GET
    Call<ResponseBody<UserInfoModel>> getUserInfo(@Url String url, @QueryMap Map<String, String> queryMap);

    /**
     * 删除好友
     */
    @POST
    Call<ResponseBody<String>> deleteFriend(@Url String url, @Body DeleteFriendReq request);

    /**
     * 设置/取消黑名单
     */
    @POST
    Call<ResponseBody<SetBlacklistRes>> setBlacklist(@Url String url, @Body SetBlacklistReq request);

    /**
     * 获取用户排名信息
     */
    @GET
    Call<ResponseBody<GetUserRankRes>> getUserRank(@Url String url, @Query("uuid") String uuid);
}
