/*
 * Sends text to the Sogou translation service at a fixed base URL and returns the result
 * asynchronously. requestTranslation builds a SogouTranslateReq, flattens it with toMap, and
 * enqueues the RetrofitClient translate call created by ApiClient for that URL; the result later
 * reaches TranslateCallback.
 */
package com.miritor.passionet.commonsdk.http;

import com.miritor.passionet.commonsdk.http.api.RetrofitClient;
import com.miritor.passionet.commonsdk.http.req.SogouTranslateReq;
import com.miritor.passionet.commonsdk.http.res.SogouTranslateRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜狗实时翻译API
 * 实时翻译接口根据上传的文本内容，获取对应的翻译结果。
 */
public class SogouTranslator {

    private final static String baseUrl = "http://deepi.sogou.com";

    /**
     * 进行翻译请求
     *
     * @param ori 待翻译内容
     */
    public static void requestTranslation(String ori, String to, TranslateCallback callback) {
        SogouTranslateReq req = new SogouTranslateReq(ori, to);

        ApiClient.createService(baseUrl, RetrofitClient.class)
                .translate(req.toMap()).enqueue(new Callback<SogouTranslateRes>() {
            @Override
            public void onResponse(Call<SogouTranslateRes> call, Response<SogouTranslateRes> response) {
                // The callback fires only for HTTP 200 with a non-null body and callback; any
                // other status and every network failure end without a call.
                if (response.code() == 200 && callback != null && response.body() != null) {
                    SogouTranslateRes res = response.body();
                    callback.translate(res.query, res.translation);
                }
            }

            @Override
            public void onFailure(Call<SogouTranslateRes> call, Throwable t) {
            }
        });
    }

    public interface TranslateCallback {
        void translate(String query, String translation);
    }
}
