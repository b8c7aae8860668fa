/*
 * Retrofit calls for invitation and sharing data, where each GET takes a full URL and sends a
 * numeric type query value. getShare also sends limit and hasTemplate, and Retrofit writes the
 * boolean into the query as the text true or false.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.response.InvitationRes;
import com.miritor.passionet.social.response.RemainRes;
import com.miritor.passionet.social.response.ShareRes;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface InvitationApi {
    /**
     * 获取邀请信息
     */
    @GET
    Call<ResponseBody<InvitationRes>> getInvitation(@Url String url, @Query("type") int type);

    /**
     * 获取分享信息
     */
    @GET
    Call<ResponseBody<ShareRes>> getShare(@Url String url,
                                          @Query("type") int type,
                                          @Query("limit") int limit,
                                          @Query("hasTemplate") boolean hasTemplate);

    /**
     * 获取剩余次数
     */
    @GET
    Call<ResponseBody<RemainRes>> getRemainStatus(@Url String url, @Query("type") int type);
}
