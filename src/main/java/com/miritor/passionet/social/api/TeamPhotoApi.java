/*
 * Retrofit calls for a team's photo album: POSTs that add and delete photo records, a GET that
 * lists GroupPhoto entries with map entries as query parameters, and a multipart upload of a
 * photo.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.GroupPhoto;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.request.TeamPhotoAddReq;
import com.miritor.passionet.social.request.TeamPhotoDeleteReq;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface TeamPhotoApi {

    @POST()
    Call<ResponseBody<String>> addTeamPhoto(@Url String url, @Body TeamPhotoAddReq req);

    @POST()
    Call<ResponseBody<String>> deleteTeamPhoto(@Url String url, @Body TeamPhotoDeleteReq req);

    @GET()
    Call<ResponseBody<List<GroupPhoto>>> getTeamPhotos(@Url String url, @QueryMap Map<String, String> map);

    /**
     * Sends file, thumb and info as parts in that order and returns PhotoDownloadInfo. Any part
     * passed as null is left out of the body.
     */
    @Multipart
    @POST()
    Call<ResponseBody<PhotoDownloadInfo>> uploadTeamPhoto(@Url String url, @Part MultipartBody.Part file, @Part MultipartBody.Part thumb, @Part MultipartBody.Part info);
}
