/*
 * Retrofit GETs for work albums: a paged list for a card number, where page and size are always
 * sent as primitives, and one album's detail by id, returned untyped as Object.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.WorkAlbum;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WorkAlbumApi {

    @GET()
    Call<ResponseBody<List<WorkAlbum>>> getWorkAlbums(@Url String url, @Query("cardNo") long cardNo, @Query("page") int page, @Query("size") int size);

    @GET()
    Call<ResponseBody<Object>> getWorkAlbumDetail(@Url String url, @Query("id") long id, @Query("cardNo") long cardNo);
}
