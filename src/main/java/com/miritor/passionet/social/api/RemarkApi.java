/*
 * Posts a remark-setting request body to a caller-supplied URL and returns the shared envelope
 * with a string payload.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.SetRemakeReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RemarkApi {
    /**
     * 用户设置备注
     */
    @POST
    Call<ResponseBody<String>> setRemark(@Url String url, @Body SetRemakeReq request);
}
