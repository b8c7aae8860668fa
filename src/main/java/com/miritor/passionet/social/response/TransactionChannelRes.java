package com.miritor.passionet.social.response;

/*
"data": {
        "category": "bank",
        "channel": "cmb",
        "channelCode": "卡号开户网点名称",
        "rate": 0.01,
        "maxFee": 2,
        "minFee": 0.1,
        "defaultChannel": true
        }*/

public class TransactionChannelRes {
    /**
     * rate is a float while the fees are doubles, so mixing them in fee arithmetic widens rate and
     * can carry float rounding error.
     */
    public String id;
    public String category;
    public String channel;
    public String channelCode;
    public String account;
    public String account_prefix;
    public String account_suffix;
    public float rate;
    public double maxFee;
    public double minFee;
    public String logo;
    public boolean defaultChannel;

}
