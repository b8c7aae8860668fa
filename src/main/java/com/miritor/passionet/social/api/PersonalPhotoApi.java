/*
 * Photo-album calls. listWorks turns every entry of the query map into a URL query parameter and
 * returns a list of works. Deletion posts a request body and gets back a string payload inside the
 * shared envelope.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.model.Work;
import com.miritor.passionet.social.request.PersonalPhotoDeleteReq;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PersonalPhotoApi {

    /**
     * 获取相册列表
     */
    @GET
    Call<ResponseBody<List<Work>>> listWorks(@Url String url, @QueryMap Map<String, String> queryMap);

    /**
     * 删除相册
     */
    @POST
    Call<ResponseBody<String>> deletePersonalPhoto(@Url String url, @Body PersonalPhotoDeleteReq request);
}
