/*
 * Declares one Retrofit call that POSTs an AcceptFriendReq as the body to a URL the caller gives
 * in full, with the reply data left untyped as Object.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.AcceptFriendReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AcceptFriendApi {

    @POST()
    Call<ResponseBody<Object>> acceptFriend(@Url String url, @Body AcceptFriendReq req);
}
