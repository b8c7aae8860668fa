/*
 * Parcelable user shown in a post's like list; Post writes and reads lists of it through this
 * CREATOR.
 */
package com.miritor.passionet.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点赞用户
 */

public class LikeUser implements Parcelable {

    /**
     * 用户账号
     */
    public String uuid;

    /**
     * 用户昵称
     */
    public String nickName;

    /**
     * 用户头像
     */
    public String avatar;

    public LikeUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes uuid, nickName and avatar in the order the Parcel constructor reads them; a null
     * string is written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
    }

    protected LikeUser(Parcel in) {
        this.uuid = in.readString();
        this.nickName = in.readString();
        this.avatar = in.readString();
    }

    public static final Parcelable.Creator<LikeUser> CREATOR = new Parcelable.Creator<LikeUser>() {
        @Override
        public LikeUser createFromParcel(Parcel source) {
            return new LikeUser(source);
        }

        @Override
        public LikeUser[] newArray(int size) {
            return new LikeUser[size];
        }
    };
}
