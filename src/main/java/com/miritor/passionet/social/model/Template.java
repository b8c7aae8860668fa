/*
 * Holds the title, content and logo used to build a share message, as three public strings plus a
 * toString for logging.
 */
package com.miritor.passionet.social.model;

public class Template {

    /**
     * 微信分享<T7>使用
     */
    public String title;
    /**
     * 微信分享<T7>使用
     */
    public String content;
    /**
     * 微信分享<T7>使用
     */
    public String logo;

    @Override
    public String toString() {
        return "Template{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", logo='" + logo + '\'' +
                '}';
    }
}
