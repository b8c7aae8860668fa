/*
 * Retrofit calls to add a team manager by POSTing an AddManagerReq and to fetch member details
 * with a GET whose map entries become query parameters. Both resolve against the full URL each
 * caller supplies.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.AddManagerReq;
import com.miritor.passionet.social.response.AddManagerRes;
import com.miritor.passionet.social.response.GetMembersDetailRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ManagerApi {

    @POST()
    Call<ResponseBody<AddManagerRes>> addManager(@Url String url, @Body AddManagerReq req);

    @GET()
    Call<ResponseBody<GetMembersDetailRes>> getMembersDetail(@Url String url, @QueryMap Map<String, String> map);
}
