package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.request.DeleteFriendReq;
import com.miritor.passionet.social.request.GetUserDetailReq;
import com.miritor.passionet.social.request.SetBlacklistReq;
import com.miritor.passionet.social.response.SetBlacklistRes;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Friend operations; reads use GET with query maps, while changes such as delete and blacklist
 * send a request object as a POST body.
 */
public interface FriendApi2 {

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

    /**
     * 解除好友关系
     */
    @POST
    Call<ResponseBody<String>> deleteFriend(@Url String url, @Body DeleteFriendReq request);

    /**
     * 设置/解除 黑名单
     */
    @POST
    Call<ResponseBody<SetBlacklistRes>> setBlacklist(@Url String url, @Body SetBlacklistReq request);
}
