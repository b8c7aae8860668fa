package com.miritor.passionet.commonsdk.http.api;

import com.miritor.passionet.commonsdk.http.res.SogouTranslateRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The Sogou text translation API (form fields of SogouTranslateReq).
 */
public interface RetrofitClient {

    @FormUrlEncoded
    @POST("/api/sogouService")
    Call<SogouTranslateRes> translate(@FieldMap Map<String, String> fields);
}
