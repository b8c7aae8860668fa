/*
 * Retrofit calls for team notices: delete, fetch and send a notice, look up an image fingerprint,
 * and upload images in multipart form. uploadImages returns UploadImagesRes, while uploadPhoto
 * returns PhotoDownloadInfo and sends no field map. Each call resolves against the URL the caller
 * passes.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.request.TeamNoticeReq;
import com.miritor.passionet.social.response.FingerprintRes;
import com.miritor.passionet.social.response.GetTeamNoticeRes;
import com.miritor.passionet.social.response.UploadImagesRes;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Team notice endpoints; for delete, the target is encoded entirely in the URL.
 * Team notice posting with image support. Fingerprint and upload calls mirror PhotoVoteApi,
 * including its four-part upload order.
 */
public interface TeamNoticeApi {

    @DELETE()
    Call<ResponseBody<String>> deleteTeamNotice(@Url String url);

    /**
     * Map entries become query parameters, and Retrofit throws for a null map or a null value when
     * it builds the request.
     */
    @GET()
    Call<ResponseBody<GetTeamNoticeRes>> getTeamNotice(@Url String url, @QueryMap Map<String, String> map);

    /**
     * 获取指纹
     * @param fingerprint 指纹
     */
    @GET
    Call<ResponseBody<FingerprintRes>> getFingerprint(@Url String url, @Query("type") byte type, @Query("fingerprint") String fingerprint);

    /**
     * The reply data is typed as Object, so the converter produces a generic value rather than a
     * model type.
     */
    @POST
    Call<ResponseBody<Object>> sendTeamNotice(@Url String url, @Body TeamNoticeReq req);

    /**
     * Parts go into the multipart body in parameter order, with the field map first and then file,
     * fileMini, file2 and file3. A null part is skipped, but a null map value fails the request.
     */
    @Multipart
    @POST
    Call<ResponseBody<UploadImagesRes>> uploadImages(@Url String url,
                                                     @PartMap Map<String, RequestBody> imgParams,
                                                     @Part MultipartBody.Part file,
                                                     @Part MultipartBody.Part fileMini,
                                                     @Part MultipartBody.Part file2,
                                                     @Part MultipartBody.Part file3);

    /**
     * 上传图片
     */
    @Multipart
    @POST
    Call<ResponseBody<PhotoDownloadInfo>> uploadPhoto(@Url String url, @Part MultipartBody.Part file,
                                                      @Part MultipartBody.Part file2, @Part MultipartBody.Part file3);
}
