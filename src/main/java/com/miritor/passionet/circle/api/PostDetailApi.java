/*
 * Retrofit calls behind a post's detail view: loading it, commenting, liking and undoing a like,
 * deleting the post, and listing who liked it. Each call takes its full address from the caller.
 */
package com.miritor.passionet.circle.api;

import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.request.LikeReq;
import com.miritor.passionet.circle.request.SendCommentReq;
import com.miritor.passionet.circle.response.GetPostLikeUserRes;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.response.PostDetailRes;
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
 * 忆档详情Api
 */

public interface PostDetailApi {

    /**
     * Each options entry becomes a query parameter, and a null key or value makes Retrofit throw.
     */
    @GET
    Call<ResponseBody<PostDetailRes>> fetchPostDetailInfo(@Url String url, @QueryMap Map<String, String> options);

    @POST
    Call<ResponseBody<Comment>> commentPost(@Url String url, @Body SendCommentReq bodyReq);

    @PUT
    Call<ResponseBody<LikeRes>> likePost(@Url String url, @Body LikeReq bodyReq);

    @PUT
    Call<ResponseBody<String>> undoLike(@Url String url);

    @DELETE
    Call<ResponseBody<String>> deletePost(@Url String url);

    /**
     * Both liker calls share one response type and differ only in the address and options they are
     * given.
     */
    @GET
    Call<ResponseBody<GetPostLikeUserRes>> fetchPostLikers(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Call<ResponseBody<GetPostLikeUserRes>> fetchPostLikeUsers(@Url String url, @QueryMap Map<String, String> options);
}
