// Stand-in for the project's UI kit class com.netease.nim.uikit.common.htmlParse.model.res.HtmlParseRes: what the server read from a web page (title, text, picture, address).
package com.netease.nim.uikit.common.htmlParse.model.res;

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

    public String getContent() {
        return content;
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
