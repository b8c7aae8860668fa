/*
 * Transfer calls: a GET for candidate targets from a URL that already holds any needed parameters,
 * and a POST that sends an invitation body and returns a string payload.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.InviteTransferReq;
import com.miritor.passionet.social.response.TransferTargetsRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TransferApi {
    /**
     * 获取转让对象信息
     */
    @GET
    Call<ResponseBody<TransferTargetsRes>> listTransferTargets(@Url String url);

    /**
     * 发送转让邀请
     */
    @POST
    Call<ResponseBody<String>> inviteTransfer(@Url String url, @Body InviteTransferReq request);
}
