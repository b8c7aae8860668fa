/*
 * Retrofit calls for phone-contact features: saving contact relations, looking up one contact by
 * phone number through the tel query, accepting a card, and changing a remark with PUT. Each call
 * takes its full endpoint URL through @Url and returns the shared ResponseBody envelope. The last
 * two leave the payload untyped as Object, so callers get whatever the converter produces for it.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.ContactSaveReq;
import com.miritor.passionet.social.request.ReceiveCardReq;
import com.miritor.passionet.social.request.SettingRemark_V1Req;
import com.miritor.passionet.social.response.ContactQueryRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ContactApi {

    /**
     * 保存手机通讯录关系
     */
    @POST
    Call<ResponseBody<String>> saveContact(@Url String url, @Body ContactSaveReq request);

    /**
     * 查询手机通讯录联系人信息
     */
    @GET
    Call<ResponseBody<ContactQueryRes>> queryContact(@Url String url, @Query("tel") String tel);

    /**
     * 接收名片
     */
    @POST
    Call<ResponseBody<Object>> receiveCard(@Url String url, @Body ReceiveCardReq request);

    /**
     * 修改备注
     */
    @PUT
    Call<ResponseBody<Object>> updateRemark(@Url String url, @Body SettingRemark_V1Req request);


}
