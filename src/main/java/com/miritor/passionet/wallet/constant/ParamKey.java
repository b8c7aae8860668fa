package com.miritor.passionet.wallet.constant;

import com.miritor.passionet.commonsdk.constant.IntentKeys;

/**
 * 常用的参数的key
 */
public interface ParamKey extends IntentKeys {

    /**
     * Value is one of PayChannel's strings.
     */
    String TRANSACTION_CHANNEL = "transaction_channel"; //支付方式  bank（快捷银行卡支付）、alipay（支付宝）、wechat（微信）

    /**
     * Bind types 1 to 4; WeChat is 3 here but 9 in PayMode.
     */
    int BIND_TYPE_BANK = 1; //绑定银行卡
    int BIND_TYPE_ALIPAY = 2; //绑定支付宝
    int BIND_TYPE_WECHAT = 3; //绑定微信
    int BIND_TYPE_OTHER = 4; //绑定其他类型

    /**
     * Keys for passing verification form fields between screens.
     */
    String REAL_NAME = "real_name"; //真实姓名
    String ID_CARD = "id_card"; //身份证号
    String BANK_CARD = "bank_card"; //银行卡号
    String MOBILE = "mobile"; //手机号
    String CAPTCHA = "captcha"; //验证码
    String BIND_BANK_CARD_TYPE = "bind_bank_card_type"; //绑定的银行卡类型

}
