package com.miritor.passionet.circle.api;

import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.request.PostAuditResultReq;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 忆档审核接口
 */
public interface PostAuditApi {

    /**
     * 提交审核结果
     *
     * @param partialBody 部分body参数
     * @return 空成功JSON
     */
    @PUT
    Call<ResponseBody<String>> submitPostAudit(@Url String url, @Body PostAuditResultReq partialBody);

    /**
     * 获取忆档详情
     *
     * @param url     识别码URL
     * @param options 底层其他参数
     * @return 忆档
     */
    @GET
    Call<ResponseBody<Post>> fetchPostDetail(@Url String url, @QueryMap Map<String, String> options);
}
