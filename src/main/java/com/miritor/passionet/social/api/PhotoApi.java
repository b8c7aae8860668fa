/*
 * Retrofit calls for personal and work photos: a fingerprint lookup, two POSTs that add photo
 * records, and a multipart upload of images with form fields.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.PersonalPhotoAddReq;
import com.miritor.passionet.social.request.WorkPhotoAddReq;
import com.miritor.passionet.social.response.FingerprintRes;
import com.miritor.passionet.social.response.UploadImagesRes;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PhotoApi {

    /**
     * The byte type is written as its decimal text, so type 1 becomes type=1 beside the
     * fingerprint string.
     */
    @GET()
    Call<ResponseBody<FingerprintRes>> getFingerprint(@Url String url, @Query("type") byte type, @Query("fingerprint") String fingerprint);

    @POST("")
    Call<ResponseBody<String>> addPersonalPhoto(@Url String url, @Body PersonalPhotoAddReq req);

    @POST()
    Call<ResponseBody<String>> addWorkPhoto(@Url String url, @Body WorkPhotoAddReq req);

    /**
     * Sends the part map's fields plus two file parts. Retrofit skips a null part, so a call may
     * leave out the thumb.
     */
    @Multipart
    @POST()
    Call<ResponseBody<UploadImagesRes>> uploadImages(@Url String url, @PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file, @Part MultipartBody.Part thumb);
}
