/*
 * Retrofit calls for handing over ownership: a POST carrying ChangeOwnerReq that returns a plain
 * string, and a GET that fetches member details with map entries as query parameters.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.ChangeOwnerReq;
import com.miritor.passionet.social.response.GetMembersDetailRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ChangeOwnerApi {

    @POST()
    Call<ResponseBody<String>> changeOwner(@Url String url, @Body ChangeOwnerReq req);

    @GET()
    Call<ResponseBody<GetMembersDetailRes>> getMembersDetail(@Url String url, @QueryMap Map<String, String> map);
}
