/*
 * Relation lookups: a relation search that adds no parameters, so its criteria must already be in
 * the URL; a follow lookup keyed by an action-type byte and a target id; and a business-card
 * detail fetch by card number, version and target user uuid.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.MyBussinessDetailCard;
import com.miritor.passionet.social.response.GetFriendRes;
import com.miritor.passionet.social.response.SearchRelashionRes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Numeric query values, such as the byte actType and the long cardNo, go into the URL as decimal
 * text.
 */
public interface RelationApi {

    /**
     * 获取人际关系搜索结果
     */
    @GET
    Call<ResponseBody<List<SearchRelashionRes>>> listSearchRelations(@Url String url);

    /**
     * 获取用户关注
     */
    @GET
    Call<ResponseBody<GetFriendRes>> getFriend(@Url String url,
                                               @Query("actType") byte actType,
                                               @Query("actFrd") String actFrd);

    /**
     * 获取商务名片详情
     */
    @GET
    Call<ResponseBody<MyBussinessDetailCard>> getBusinessCard(@Url String url,
                                                              @Query("cardNo") long cardNo,
                                                              @Query("version") int version,
                                                              @Query("targetUuid") String targetUuid);

}
