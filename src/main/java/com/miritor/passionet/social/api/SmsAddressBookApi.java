/*
 * Address-book invitation calls: read the remaining count for a type, fetch an SMS template for a
 * type and a mobile number, and post the address book for upload. Each call takes its full URL
 * through @Url and returns the shared response envelope.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.AddressBookReq;
import com.miritor.passionet.social.response.AddressBookRes;
import com.miritor.passionet.social.response.RemainRes;
import com.miritor.passionet.social.response.SmsTemplateRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SmsAddressBookApi {
    /**
     * 获取剩余次数
     */
    @GET
    Call<ResponseBody<RemainRes>> getRemain(@Url String url, @Query("type") int type);

    /**
     * 获取可用短信模版
     */
    @GET
    Call<ResponseBody<SmsTemplateRes>> getSmsTemplate(@Url String url, @Query("type") int type, @Query("mobile") String mobile);

    /**
     * 上传通讯录好友
     */
    @POST
    Call<ResponseBody<AddressBookRes>> uploadAddressBook(@Url String url, @Body AddressBookReq request);
}
