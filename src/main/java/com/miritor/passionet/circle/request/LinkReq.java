/*
 * Icon, title and url triple with no setters: set in the constructor, read through getters,
 * printable by toString and passed between components as a Parcelable. MyPraiseRes holds one as
 * its link.
 */
package com.miritor.passionet.circle.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 链接信息
 */

public class LinkReq implements Parcelable {

    private String icon;

    private String title;

    private String url;

    public LinkReq(String icon, String title, String url) {
        this.icon = icon;
        this.title = title;
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "LinkReq{" + "icon='" + icon + '\'' + ", title='" + title + '\'' + ", url='" + url + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(url);
    }

    /**
     * Reads icon, title, url, the same order writeToParcel uses, which differs from Link's
     * title-first order, so the two classes' parcels are not interchangeable.
     */
    protected LinkReq(Parcel in) {
        icon = in.readString();
        title = in.readString();
        url = in.readString();
    }

    public static final Creator<LinkReq> CREATOR = new Creator<LinkReq>() {
        @Override
        public LinkReq createFromParcel(Parcel in) {
            return new LinkReq(in);
        }

        @Override
        public LinkReq[] newArray(int size) {
            return new LinkReq[size];
        }
    };
}
