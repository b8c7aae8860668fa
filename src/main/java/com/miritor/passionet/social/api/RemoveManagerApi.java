/*
 * Retrofit calls to remove a team manager by POSTing a RemoveManagerReq, which returns
 * RemoveManagerRes, and to fetch member details with a GET whose map entries become query
 * parameters at the supplied URL.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.RemoveManagerReq;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.response.RemoveManagerRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RemoveManagerApi {

    @POST()
    Call<ResponseBody<RemoveManagerRes>> removeManager(@Url String url, @Body RemoveManagerReq req);

    @GET()
    Call<ResponseBody<GetMembersDetailRes>> getMembersDetail(@Url String url, @QueryMap Map<String, String> map);
}
