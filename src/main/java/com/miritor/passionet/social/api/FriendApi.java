package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.BlacklistModel;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.request.ContactShieldReq;
import com.miritor.passionet.social.request.DeleteFriendReq;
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

    @POST()
    Call<ResponseBody<String>> deleteFriend(@Url String url, @Body DeleteFriendReq req);

    /**
     * Same signature as BlacklistApi.setBlacklist, returning SetBlacklistRes.
     */
    @POST()
    Call<ResponseBody<SetBlacklistRes>> setBlacklist(@Url String url, @Body SetBlacklistReq req);

    @GET()
    Call<ResponseBody<List<FriendInfoModel>>> getFriends(@Url String url, @QueryMap Map<String, String> map);

    @GET()
    Call<ResponseBody<List<BlacklistModel>>> getBlacklist(@Url String url, @QueryMap Map<String, String> map);
}
