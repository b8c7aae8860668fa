/*
 * A BaseReq subtype that carries a single url, set once by the constructor.
 */
package com.miritor.passionet.circle.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

/**
 * 解析网页链接
 */

public class HtmlParseReq extends BaseReq {

    public String url;

    public HtmlParseReq(String url) {
        this.url = url;
    }
}
