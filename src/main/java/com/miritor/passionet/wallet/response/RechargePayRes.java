/*
 * Holds the result of creating a recharge order: either a single order string, or the separate
 * signed fields of a WeChat app payment, plus the merchant trade number. Gson maps the JSON key
 * package onto packageValue, because package is a reserved word in Java.
 */
package com.miritor.passionet.wallet.response;

import com.google.gson.annotations.SerializedName;

public class RechargePayRes {
    /**
     * 微信支付请求生成订单字符串，或 支付宝生成支付订单字段
     */
    public String orderString;
    /**
     * appid数据
     * 微信支付请求信息  为对象时必须有此字段
     */
    public String appid;
    public String out_trade_no;

    /**
     * partnerid数据
     */
    public String partnerid;

    /**
     * prepayid数据
     */
    public String prepayid;

    /**
     * package值
     */
    @SerializedName("package")
    public String packageValue;

    /**
     * 时间戳
     */
    public String timestamp;
    public String noncestr;

    /**
     * 签名
     */
    public String sign;


}
