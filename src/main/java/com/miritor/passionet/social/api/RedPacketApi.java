package com.miritor.passionet.social.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.request.SendRedPacketReq;
import com.miritor.passionet.social.request.TransferMoneyReq;
import com.miritor.passionet.social.response.HasOpenedRed;
import com.miritor.passionet.social.response.PayMethodRes;
import com.miritor.passionet.social.response.RedPacketRes;
import com.miritor.passionet.social.response.RedPakcetDetail;
import com.miritor.passionet.social.response.SendRedPacketRes;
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
 */
public interface RedPacketApi {
    @GET()
    Call<ResponseBody<RedPacketRes>> getRedPacket(@Url String url);

    @GET()
    Call<ResponseBody<payAccountRes>> getPayAccount(@Url String url, @Query("type") int type);

    @POST()
    Call<ResponseBody<SendRedPacketRes>> sendRedPacket(@Url String url, @Body SendRedPacketReq req);

    @POST()
    Call<ResponseBody<TransferMoneyRes>> transferMoney(@Url String url, @Body TransferMoneyReq req);


    @GET()
    Call<ResponseBody<List<PayMethodRes>>> getPayMethods(@Url String url);

    /**
     * With no parameters besides the URL, the packet identifier must already be inside the URL.
     */
    @GET()
    Call<ResponseBody<HasOpenedRed>> hasOpenedRedPacket(@Url String url);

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

}
