/*
 * Retrofit calls for red packets, transfers and payments, each aimed at a URL the caller builds in
 * full. GETs query packet data, pay accounts, methods, channels and limits, while POSTs send
 * packets, transfer money, claim packets and submit pay results. Several calls differ only in name
 * or verb, so the URL passed in is what picks the server endpoint.
 */
package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.PayResultReq;
import com.miritor.passionet.social.request.SendRedPacketReq;
import com.miritor.passionet.social.request.TransferMoneyReq;
import com.miritor.passionet.social.response.EnablePakcetRes;
import com.miritor.passionet.social.response.HasOpenedRed;
import com.miritor.passionet.social.response.PayMethodRes;
import com.miritor.passionet.social.response.RedPacketRes;
import com.miritor.passionet.social.response.RedPakcetDetail;
import com.miritor.passionet.social.response.SendRedPacketRes;
import com.miritor.passionet.social.response.TransactionChannelRes;
import com.miritor.passionet.social.response.TransferMoneyLimitRes;
import com.miritor.passionet.social.response.TransferMoneyRes;
import com.miritor.passionet.social.response.payAccountRes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Red packet and payment endpoints, where each method's URL is given by the caller.
 * Several GETs send an int named bussiness, spelled that way because it is the literal query key.
 */
public interface RedPacketApi {
    /**
     * This overload takes no query parameter, while the other getRedPacket adds bussiness, so the
     * choice of overload decides whether that key is sent at all.
     */
    @GET()
    Call<ResponseBody<RedPacketRes>> getRedPacket(@Url String url);

    /**
     * 获取支付账户
     */
    @GET()
    Call<ResponseBody<payAccountRes>> getPayAccount(@Url String url, @Query("type") int type);

    /**
     * 发红包
     */
    @POST()
    Call<ResponseBody<SendRedPacketRes>> sendRedPacket(@Url String url, @Body SendRedPacketReq req);

    /**
     * The configured converter serializes the TransferMoneyReq into the request body, and the
     * reply is converted into a ResponseBody typed with TransferMoneyRes.
     */
    @POST()
    Call<ResponseBody<TransferMoneyRes>> transferMoney(@Url String url, @Body TransferMoneyReq req);


    /**
     * Same shape as listPayMethods: a bodyless GET returning a list of PayMethodRes, where the URL
     * alone sets which endpoint answers.
     */
    @GET()
    Call<ResponseBody<List<PayMethodRes>>> getPayMethods(@Url String url);

    /**
     * Same shape as getOpenedRedPacket. claimRedPacket and postRedPacketDetail likewise share one
     * shape, and because they are POSTs with no body parameter, Retrofit sends each of them an
     * empty request body.
     */
    @GET()
    Call<ResponseBody<HasOpenedRed>> hasOpenedRedPacket(@Url String url);

    /**
     * 获取红包详情
     */
    @GET()
    Call<ResponseBody<RedPakcetDetail>> getRedPacketDetail(@Url String url);

    /**
     * 领取红包
     *
     * @param url
     * @return
     */
    @POST()
    Call<ResponseBody<RedPakcetDetail>> claimRedPacket(@Url String url);

    /**
     * 提交支付结果
     */
    @POST
    Call<ResponseBody<String>> submitPayResult(@Url String url, @Body PayResultReq request);

    /**
     * 获取转账限额
     */
    @GET
    Call<ResponseBody<TransferMoneyLimitRes>> getTransferMoneyLimit(@Url String url, @Query("bussiness") int bussiness);

    /**
     * 获取支付方式
     */
    @GET
    Call<ResponseBody<List<PayMethodRes>>> listPayMethods(@Url String url);

    /**
     * 获取支付渠道
     * @param isAll 是否获取所有渠道
     */
    @GET
    Call<ResponseBody<List<TransactionChannelRes>>> listTransactionChannels(@Url String url, @Query("type") int type, @Query("isAll") boolean isAll);

    /**
     * 获取红包信息
     */
    @GET
    Call<ResponseBody<RedPacketRes>> getRedPacket(@Url String url, @Query("bussiness") int bussiness);


    /**
     * 获取已经收下的红包
     */
    @GET
    Call<ResponseBody<HasOpenedRed>> getOpenedRedPacket(@Url String url);

    /**
     * 获取可用红包
     */
    @GET
    Call<ResponseBody<EnablePakcetRes>> getEnablePacket(@Url String url, @Query("bussiness") int bussiness);

    /**
     * 提交并获取红包详情
     */
    @POST
    Call<ResponseBody<RedPakcetDetail>> postRedPacketDetail(@Url String url);
}
