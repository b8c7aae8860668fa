package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.response.GetTeamNoticeRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Team notice endpoints; for delete, the target is encoded entirely in the URL.
 */
public interface TeamNoticeApi {

    /**
     * The DELETE has no body, so any identifiers must already be in the URL the caller passes.
     */
    @DELETE()
    Call<ResponseBody<String>> deleteTeamNotice(@Url String url);

    @GET()
    Call<ResponseBody<GetTeamNoticeRes>> getTeamNotice(@Url String url, @QueryMap Map<String, String> map);
}
