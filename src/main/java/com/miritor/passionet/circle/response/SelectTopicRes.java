/*
 * A topic choice with id, name and logo that can be passed between components as a Parcelable.
 */
package com.miritor.passionet.circle.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可选话题
 */

public class SelectTopicRes implements Parcelable {

    private String id;

    private String name;

    private String logo;

    public SelectTopicRes() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The only setter, so a renamed topic keeps its id and logo.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
    }

    /**
     * Reads id, name and logo in the order writeToParcel writes them, whereas the no-arg
     * constructor leaves all three null.
     */
    protected SelectTopicRes(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
    }

    public static final Creator<SelectTopicRes> CREATOR = new Creator<SelectTopicRes>() {
        @Override
        public SelectTopicRes createFromParcel(Parcel in) {
            return new SelectTopicRes(in);
        }

        @Override
        public SelectTopicRes[] newArray(int size) {
            return new SelectTopicRes[size];
        }
    };
}
