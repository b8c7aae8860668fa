/*
 * Carries a voter's uuid, nickname and avatar strings across Android components as a Parcel.
 */
package com.miritor.passionet.social.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Voter implements Parcelable {

    /**
     * uuid : 用户的uuid
     * nickname : 昵称
     * avatar : 头像
     */

    public String uuid;
    public String nickname;
    public String avatar;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
    }

    public Voter() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; changing either order alone
     * would shift values into the wrong fields.
     */
    protected Voter(Parcel in) {
        this.uuid = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
    }

    /**
     * Android uses this creator to rebuild single Voter objects and Voter arrays from a Parcel.
     */
    public static final Parcelable.Creator<Voter> CREATOR = new Parcelable.Creator<Voter>() {
        @Override
        public Voter createFromParcel(Parcel source) {
            return new Voter(source);
        }

        @Override
        public Voter[] newArray(int size) {
            return new Voter[size];
        }
    };
}
