/*
 * Parsed page data: title and url can be read and written, imgUrl only read, and content only
 * written, as content has no getter.
 */
package com.miritor.passionet.circle.response;

/**
 * 网页链接解析结果
 */

public class HtmlParseRes {

    private String title;

    private String content;

    private String imgUrl;

    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
