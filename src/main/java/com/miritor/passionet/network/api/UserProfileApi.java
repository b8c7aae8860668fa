/*
 * Retrofit calls to upload an avatar and to update personal or completion info. The two PUTs take
 * their endpoint through @Url. The upload instead has a fixed relative path, resolved against the
 * Retrofit base URL.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.request.ReqCompleteInfoEntity;
import com.miritor.passionet.mvp.model.request.ReqPersonInfoEntity;
import com.miritor.passionet.mvp.model.response.ResUploadAvator;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * The upload is multipart. The RequestBody goes as a part named file, and the MultipartBody.Part
 * carries its own name and headers.
 */
public interface UserProfileApi  {

    /**
     * 上传头像
     *
     * @return Call<ResponseBody<ResUploadAvator>>
     */
    @Multipart
    @POST("user/avator/")
    Call<ResponseBody<ResUploadAvator>> uploadAvatar(@Part("file") RequestBody description,
                                                     @Part MultipartBody.Part file);

    @PUT
    Call<ResponseBody<Object>> updatePersonInfo(@Url  String url,@Body ReqPersonInfoEntity infoEntity);

    @PUT
    Call<ResponseBody<Object>> updateCompleteInfo(@Url  String  url,@Body ReqCompleteInfoEntity completeInfoEntity);
}
