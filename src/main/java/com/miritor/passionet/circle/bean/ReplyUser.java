/*
 * Parcelable target of a comment reply, holding uuid and nickName; Comment writes it with
 * writeParcelable and reads it back through this class's loader and CREATOR.
 */
package com.miritor.passionet.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人员
 */

public class ReplyUser implements Parcelable {

    /**
     * 手机账号
     */
    public String uuid;

    /**
     * 昵称
     */
    public String nickName;

    public ReplyUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written and read in the order uuid, then nickName; both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.nickName);
    }

    protected ReplyUser(Parcel in) {
        this.uuid = in.readString();
        this.nickName = in.readString();
    }

    public static final Creator<ReplyUser> CREATOR = new Creator<ReplyUser>() {
        @Override
        public ReplyUser createFromParcel(Parcel source) {
            return new ReplyUser(source);
        }

        @Override
        public ReplyUser[] newArray(int size) {
            return new ReplyUser[size];
        }
    };
}
