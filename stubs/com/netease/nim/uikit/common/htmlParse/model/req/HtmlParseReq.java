// Stand-in for the project's UI kit class com.netease.nim.uikit.common.htmlParse.model.req.HtmlParseReq: asks the server to read a web page's title, text and picture.
package com.netease.nim.uikit.common.htmlParse.model.req;

public class HtmlParseReq {

    public String url;

    public HtmlParseReq(String url) {
        this.url = url;
    }
}
