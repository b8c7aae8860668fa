package com.miritor.passionet.social.request;

/**
 * Public fields with no constructor; actType defaults to 0.
 */
public class GetAccountsInfoReq {

    /**
     * actSrc : (string, optional): 请求的帐号 ,
     * actType : (int, optional): 0 ,
     * accounts : (string, optional): 用户id（uuid）列表
     */
    public String accounts;
    public String actSrc;
    public int actType;

}
