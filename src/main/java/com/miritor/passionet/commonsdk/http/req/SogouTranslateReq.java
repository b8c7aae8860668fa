/*
 * Parameters of a Sogou translation request, which BaseReq.toMap flattens into fields. The
 * constructor sets salt to the current millisecond time and signs with DigestUtil over pid, text,
 * salt and a fixed key joined in that order. The source language defaults to auto and the target
 * to zh-CHS.
 */
package com.miritor.passionet.commonsdk.http.req;

import com.miritor.passionet.commonsdk.digest.DigestUtil;

/**
 * 搜狗实时翻译API
 * 实时翻译接口根据上传的文本内容，获取对应的翻译结果。
 */
public class SogouTranslateReq extends BaseReq {

    /**
     * 待翻译文本
     */
    public String q;

    /**
     * 翻译源语言，值为auto时有语种检测
     */
    public String from = "auto";
    /**
     * 译文语言
     */
    public String to = "zh-CHS";
    /**
     * 商户号id
     */
    public String pid = "YOUR_SOGOU_PID";
    /**
     * 由 pid + q + salt + 密钥 计算出的签名
     */
    public String sign;
    /**
     * 盐值，取当前时间毫秒数
     */
    public String salt;
    /**
     * callback不为空时，接口改为JSONP返回
     */
    public String callback;
    /**
     * callback不为空时，该参数生效。用来指定返回接口返回值的字符集，默认为GBK
     */
    public String charset;

    public SogouTranslateReq(String q) {
        this.q = q;
        this.salt = String.valueOf(System.currentTimeMillis());
        this.sign = DigestUtil.digest(pid + q + salt + "YOUR_SOGOU_SECRET_KEY");
    }

    public SogouTranslateReq(String q, String to) {
        this(q);
        // The target is set after this(q), which does not affect the signature because to is not
        // part of it.
        this.to = to;
    }

}
