/*
 * Retrofit calls that load the reporting options and then submit a report.
 */
package com.miritor.passionet.circle.api;

import com.miritor.passionet.circle.request.ReportingReq;
import com.miritor.passionet.circle.response.ReportingInfoRes;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 举报接口
 */
public interface ReportingApi {

    /**
     * The options map entries become query parameters, and null keys or values are rejected.
     */
    @GET
    Call<ResponseBody<ReportingInfoRes>> fetchReportingInfo(@Url String url, @QueryMap Map<String, String> options);

    /**
     * The report is serialized as the request body, and the reply is a plain string.
     */
    @POST
    Call<ResponseBody<String>> submitReport(@Url String url, @Body ReportingReq bodyReq);

}
