/*
 * Declares a Retrofit endpoint that POSTs an HtmlParseReq body to a URL the caller passes in full
 * and returns a call yielding an HtmlParseRes wrapped in ResponseBody.
 */
package com.netease.nim.uikit.common.htmlParse.service;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.netease.nim.uikit.common.htmlParse.model.req.HtmlParseReq;
import com.netease.nim.uikit.common.htmlParse.model.res.HtmlParseRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HtmlParseService {

    @POST
    Call<ResponseBody<HtmlParseRes>> postHtmlParse(
            @Url String url,
            @Body HtmlParseReq request);
}
