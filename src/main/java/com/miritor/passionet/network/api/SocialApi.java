/*
 * Retrofit calls for social actions: blacklisting, deleting friends, reading user details and
 * rank, the personal circle page, circle visibility, and unfollow rights. Every method takes its
 * endpoint through @Url. POSTs with a request object send it as the body. submitRequest and
 * submitAction send no body or query, so the URL is their only per-call input.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.circle.request.UnfollowRightPostArrayReq;
import com.miritor.passionet.circle.response.CirclePersonalInfoRes;
import com.miritor.passionet.circle.response.UnfollowRightRes;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.request.DeleteFriendReq;
import com.miritor.passionet.social.request.GetUserDetailReq;
import com.miritor.passionet.social.request.SetBlacklistReq;
import com.miritor.passionet.social.response.GetUserRankRes;
import com.miritor.passionet.social.response.SetBlacklistRes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Query parameters are appended to the caller's URL. For example, getPersonalInfoPage with accId
 * "a1" and page 2 adds accId=a1&page=2, and getUserRank adds its uuid the same way.
 */
public interface SocialApi {
    /**
     * @desc: 设置/取消拉黑
     */
    @POST
    Call<ResponseBody<SetBlacklistRes>> setBlacklist(@Url String url, @Body SetBlacklistReq req);

    /**
     * @desc: 删除好友
     */
    @POST
    Call<ResponseBody<String>> deleteFriend(@Url String url, @Body DeleteFriendReq req);

    /**
     * @desc: 查看用户详情
     */
    @POST
    Call<ResponseBody<UserInfoModel>> getUserDetail(@Url String url, @Body GetUserDetailReq req);

    /**
     * @desc: 联系人申请通过
     */
    @POST
    Call<ResponseBody<String>> submitRequest(@Url String url);

    /**
     * @desc: 根据uuid获取她发布的排行信息
     */
    @GET
    Call<ResponseBody<GetUserRankRes>> getUserRank(@Url String url, @Query("uuid") String uuid);

    /**
     * @desc:  个人圈子页
     */
    @GET
    Call<ResponseBody<CirclePersonalInfoRes>> getPersonalInfoPage(@Url String url, @Query("accId") String accId, @Query("page") int page);

    /**
     * @desc: 设置/取消圈子展示
     */
    @POST
    Call<ResponseBody<String>> submitAction(@Url String url);

    /**
     * @desc: 获取屏蔽对方圈子权限（半年/一年/永久）
     */
    @GET
    Call<ResponseBody<List<UnfollowRightRes>>> getUnfollowRights(@Url String url, @Query("accId") String accId);

    /**
     * Posts an UnfollowRightPostArrayReq as the body; this is the write counterpart to
     * getUnfollowRights.
     */
    @POST
    Call<ResponseBody<String>> updateUnfollowRights(@Url String url, @Body UnfollowRightPostArrayReq req);
}
