/*
 * A single GET that fetches the list of received friend details from a caller-supplied full URL,
 * sending no query parameters or body.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.response.ReceiveFriendDetailRes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ReceiveFriendApi {

    /**
     * 获取接受好友列表
     */
    @GET
    Call<ResponseBody<List<ReceiveFriendDetailRes>>> listReceiveFriendDetails(@Url String url);
}
