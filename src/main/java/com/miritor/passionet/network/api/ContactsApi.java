/*
 * Retrofit declarations for contacts. One GET asks whether contact upload is required or enabled,
 * and one POST sends a ContactsReq as the serialized body. Both take their full endpoint through
 * @Url.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.request.ContactsReq;
import com.miritor.passionet.mvp.model.response.RequiredRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ContactsApi {
    /**
     * 获取是否要上传通讯录/是否开启了通讯录
     */
    @GET
    Call<ResponseBody<RequiredRes>> getRequiredInfo(@Url String url);

    /**
     * 上传通讯录
     */
    @POST
    Call<ResponseBody<String>> uploadContacts(@Url String url, @Body ContactsReq contactsReq);
}
