/*
 * Retrofit calls for work experience. They list entries and cards; save, edit, confirm, cancel and
 * finish an entry; and read the user card. Each takes its endpoint through @Url. confirmWork,
 * cancelWork and finishWork are POSTs with no body or query, so the URL is their only per-call
 * input.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.request.ReqWorkEdit;
import com.miritor.passionet.mvp.model.request.ReqWorkInfo;
import com.miritor.passionet.mvp.model.response.ResUserCardNew;
import com.miritor.passionet.mvp.model.response.ResWorkInfoCard;
import com.miritor.passionet.mvp.model.response.ResWorkInfoModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * getWorkCards sends jobNo as the long query parameter cardNo, so 1001 adds cardNo=1001.
 */
public interface WorkInfoApi {

    /**
     * 获取工作经历列表
     *
     * @return Call<ResponseBody<List<ResWorkInfoModel>>>
     */
    @GET
    Call<ResponseBody<List<ResWorkInfoModel>>> getWorkInfoList(@Url  String url);

    /**
     * 获取职业详情列表
     *
     * @param jobNo 职业编号
     * @return Call<ResponseBody<List<ResWorkInfoCard>>>
     */
    @GET
    Call<ResponseBody<List<ResWorkInfoCard>>> getWorkCards(@Url  String url, @Query("cardNo") long jobNo);

    /**
     * 修改工作经历
     *
     * @param workEdit workEdit
     * @return Call<ResponseBody<Object>>
     */
    @POST
    Call<ResponseBody<Object>> editWork(@Url String url, @Body ReqWorkEdit workEdit);

    /**
     * 添加工作经历
     *
     * @param workInfoEntity workInfoEntity
     */
    @POST
    Call<ResponseBody<Object>> saveWorkInfo(@Url String url, @Body ReqWorkInfo workInfoEntity);


    /**
     * 确认职业经历和卡片正确
     */
    @POST
    Call<ResponseBody<Object>> confirmWork(@Url  String url);

    /**
     * 取消添加职业
     */
    @POST
    Call<ResponseBody<Object>> cancelWork(@Url String url);


    /**
     * 修改完成
     */
    @POST
    Call<ResponseBody<Object>> finishWork(@Url String url);

    /**
     * Returns ResUserCardNew and, like the list calls, sends nothing beyond what is already in the
     * URL.
     */
    @GET
    Call<ResponseBody<ResUserCardNew>> getUserCard(@Url String url);

}
