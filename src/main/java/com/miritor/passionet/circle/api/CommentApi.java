/*
 * Retrofit calls for a single comment: loading its detail, replying to it, and liking or unliking
 * it, each aimed at an address the caller supplies.
 */
package com.miritor.passionet.circle.api;

import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.request.LikeReq;
import com.miritor.passionet.circle.request.SendCommentReq;
import com.miritor.passionet.circle.response.CommentDetailRes;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 动态评论Api
 */

public interface CommentApi {

    /**
     * Every options entry becomes a query parameter, and Retrofit rejects a null key or value in
     * the map.
     */
    @GET
    Call<ResponseBody<CommentDetailRes>> fetchCommentDetail(@Url String url, @QueryMap Map<String, String> options);

    @POST
    Call<ResponseBody<Comment>> sendComment(@Url String url, @Body SendCommentReq bodyReq);

    /**
     * Liking sends a LikeReq body with PUT.
     */
    @PUT
    Call<ResponseBody<LikeRes>> updateLike(@Url String url, @Body LikeReq bodyReq);

    /**
     * Undoing a like uses DELETE with no body and answers with a plain string.
     */
    @DELETE
    Call<ResponseBody<String>> deleteLike(@Url String url);
}
