/*
 * Holds the four display properties of a notification's linked content as a Serializable value.
 * The no-argument constructor leaves all four null and the full constructor sets them at once.
 * Every property stays mutable through its setter.
 */
package com.miritor.passionet.commonsdk.model;

import java.io.Serializable;

/**
 * The app content a notification points to: icon, title, text and the page url.
 */
public class NotificationModelContentInfo implements Serializable {
    /**
     * Must stay fixed, because this object is serialized inside NotificationModel and a changed id
     * breaks reading stored records.
     */
    private static final long serialVersionUID = 1L;

    private String icon;
    private String title;
    private String content;
    private String url;

    public NotificationModelContentInfo() {
    }

    public NotificationModelContentInfo(String icon, String title, String content, String url) {
        this.icon = icon;
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
