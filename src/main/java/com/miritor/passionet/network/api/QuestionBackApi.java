/*
 * Declares one Retrofit POST that submits feedback. The ReqQuestionBack is serialized as the body
 * and sent to whatever URL the caller passes, and the result is an untyped Object.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.request.ReqQuestionBack;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface QuestionBackApi {
    /**
     * 提交意见反馈
     *
     * @param questionBack questionBack
     * @return Call<ResponseBody<Object>>
     */
    @POST
    Call<ResponseBody<Object>> submitQuestionBack(@Url String url, @Body ReqQuestionBack questionBack);
}
