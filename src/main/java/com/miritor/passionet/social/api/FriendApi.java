package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.BlacklistModel;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.request.ContactShieldReq;
import com.miritor.passionet.social.request.DeleteFriendReq;
import com.miritor.passionet.social.request.GetUserDetailReq;
import com.miritor.passionet.social.request.SetBlacklistReq;
import com.miritor.passionet.social.response.ContactQueryShieldRes;
import com.miritor.passionet.social.response.MaybeKnowRes;
import com.miritor.passionet.social.response.SetBlacklistRes;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Friend endpoints covering contact shielding, deletion, blacklist and friend lists.
 * Friend operations; reads use GET with query maps, while changes such as delete and blacklist
 * send a request object as a POST body.
 */
public interface FriendApi {

    @GET()
    Call<ResponseBody<ContactQueryShieldRes>> getContactShield(@Url String url);

    /**
     * Same signature as MaybeKnowApi.getMaybeKnowList, returning the MaybeKnowRes list.
     */
    @GET()
    Call<ResponseBody<List<MaybeKnowRes>>> getMaybeKnowList(@Url String url, @Query("userType") int userType);

    @POST()
    Call<ResponseBody<String>> setContactShield(@Url String url, @Body ContactShieldReq req);

    /**
     * 解除好友关系
     */
    @POST()
    Call<ResponseBody<String>> deleteFriend(@Url String url, @Body DeleteFriendReq req);

    /**
     * 设置/解除 黑名单
     * Same signature as BlacklistApi.setBlacklist, returning SetBlacklistRes.
     */
    @POST()
    Call<ResponseBody<SetBlacklistRes>> setBlacklist(@Url String url, @Body SetBlacklistReq req);

    @GET()
    Call<ResponseBody<List<FriendInfoModel>>> getFriends(@Url String url, @QueryMap Map<String, String> map);

    @GET()
    Call<ResponseBody<List<BlacklistModel>>> getBlacklist(@Url String url, @QueryMap Map<String, String> map);

    /**
     * 获取好友列表
     * @return {@link FriendInfoModel}
     */
    @GET
    Call<ResponseBody<List<FriendInfoModel>>> listFriends(@Url String url, @QueryMap Map<String, String> queryMap);

    /**
     * 获取用户信息
     */
    @POST
    Call<ResponseBody<UserInfoModel>> getUserDetail(@Url String url, @Body GetUserDetailReq request);
}
