package com.miritor.passionet.commonsdk.http.req;

/**
 * 登陆认证
 */
public class AuthReq {

    /**
     * 用户名/手机号/邮箱
     */
    public String account;
    /**
     * 密码
     */
    public String password;

    /**
     * 所在地，如:中国北京
     */
    public String location;

    /**
     * 经度
     */
    public double longtitude;

    /**
     * 纬度
     */
    public double latitude;

    /**
     * 设备型号，如：mis9，MI4，iphone6
     */
    public String deviceModel;

    /**
     * APP版本号,如:4.4.3
     */
    public String appVersion;

    /**
     * 操作系统版本号，如：8.0，4.1
     */
    public String osVersion;

    /**
     * 设备token
     */
    public String deviceToken;

    /**
     * 下载渠道,如:应用宝，天猫，测试
     */
    public String channel;

    /**
     * 平台标识，IOS或者Android等
     */
    public String platform = "Android";

}
