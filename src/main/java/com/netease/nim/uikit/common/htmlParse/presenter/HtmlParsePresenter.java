/*
 * Posts an HTML parse request to the configured htmlParse endpoint and reports the outcome to the
 * callback passed in, not to the attached view.
 */
package com.netease.nim.uikit.common.htmlParse.presenter;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.netease.nim.uikit.UiKitConfig;
import com.netease.nim.uikit.common.htmlParse.callback.HtmlParseCallBack;
import com.netease.nim.uikit.common.htmlParse.model.req.HtmlParseReq;
import com.netease.nim.uikit.common.htmlParse.model.res.HtmlParseRes;
import com.netease.nim.uikit.common.htmlParse.service.HtmlParseService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HtmlParsePresenter extends BasePresenter<HtmlParseCallBack> {

    /**
     * Only HTTP 200 responses reach the callback: status 0 delivers body data, and any other
     * status calls the error method. Other HTTP codes and transport failures in onFailure report
     * nothing, and a null viewCallBack is ignored.
     */
    public void postHtmlParse(HtmlParseReq req, HtmlParseCallBack viewCallBack) {
        ApiClient.createService(UiKitConfig.getInstance().getBaseUrl(), UiKitConfig.getInstance().bearer, HtmlParseService.class).postHtmlParse(UiKitConfig.getInstance().htmlParse, req).enqueue(new Callback<ResponseBody<HtmlParseRes>>() {
            @Override
            public void onResponse(Call<ResponseBody<HtmlParseRes>> call, Response<ResponseBody<HtmlParseRes>> response) {
                if (response.code() == 200) {
                    if (response.body().status == 0) {
                        if (viewCallBack != null) {
                            viewCallBack.getHtmlParseContent(response.body().data);
                        }
                    } else {
                        if (viewCallBack != null) {
                            viewCallBack.getHtmlParseContentStatusError();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody<HtmlParseRes>> call, Throwable t) {

            }
        });
    }
}
