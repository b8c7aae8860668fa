/*
 * Retrofit calls used while publishing a note: checking whether posting is allowed, checking a
 * media fingerprint, sending HTML to be parsed, uploading up to four images in one multipart
 * request, sending the note and fetching a pen name. Each call targets an address passed in
 * through @Url.
 */
package com.miritor.passionet.circle.api;

import com.miritor.passionet.circle.request.HtmlParseReq;
import com.miritor.passionet.circle.request.SendNoteReq;
import com.miritor.passionet.circle.response.FingerprintRes;
import com.miritor.passionet.circle.response.HtmlParseRes;
import com.miritor.passionet.circle.response.PenNameRes;
import com.miritor.passionet.circle.response.ReleasableRes;
import com.miritor.passionet.circle.response.UploadImagesRes;
import com.miritor.passionet.commonsdk.http.ResponseBody;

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

/**
 * 录下
 */

public interface NoteApi {

    @GET
    Call<ResponseBody<ReleasableRes>> fetchReleasable(@Url String url);

    /**
     * Retrofit writes the byte as decimal text, so a value of 1 is sent as type=1.
     */
    @GET
    Call<ResponseBody<FingerprintRes>> fetchFingerprint(@Url String url, @Query("type") byte imageOrVideo, @Query("fingerprint") String fingerprint);

    @POST
    Call<ResponseBody<HtmlParseRes>> parseHtml(@Url String url, @Body HtmlParseReq bodyReq);

    /**
     * Each map entry becomes a named form part and the four file parts follow it; Retrofit skips
     * any part passed as null, so fewer than four images can be sent.
     */
    @Multipart
    @POST
    Call<ResponseBody<UploadImagesRes>> uploadImages(@Url String url, @PartMap Map<String, RequestBody> map,
                                                     @Part MultipartBody.Part part1,
                                                     @Part MultipartBody.Part part2,
                                                     @Part MultipartBody.Part part3,
                                                     @Part MultipartBody.Part part4);

    /**
     * The payload type is Object, so callers can only read success from the wrapper.
     */
    @POST
    Call<ResponseBody<Object>> sendNote(@Url String url, @Body SendNoteReq bodyReq);

    @GET
    Call<ResponseBody<PenNameRes>> fetchPenName(@Url String url);

}
