/*
 * Title, icon and url of a shared link, passed between components as a Parcelable; the no-arg
 * constructor lets it be filled field by field.
 */
package com.miritor.passionet.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 链接
 */

public class Link implements Parcelable {

    public String title;

    public String icon;

    public String url;

    public Link() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.url);
    }

    /**
     * Reads the strings in the same title, icon, url order that writeToParcel uses, and a null
     * field comes back as null.
     */
    protected Link(Parcel in) {
        this.title = in.readString();
        this.icon = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<Link> CREATOR = new Parcelable.Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel source) {
            return new Link(source);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };
}
