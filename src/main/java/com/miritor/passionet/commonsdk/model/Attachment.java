/*
 * Carries one attachment record between Android components as a Parcelable. The Parcel constructor
 * reads the five fields in exactly the order writeToParcel writes them. CREATOR is the hook the
 * platform calls to rebuild instances and arrays.
 */
package com.miritor.passionet.commonsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to a notice or photo request, as the server stores it.
 */
public class Attachment implements Parcelable {
    public String name; //文件名
    public String path;
    public int type; //文件类型 1：图片 2：音频 3：视频
    public int bytes; //字节数
    public String thumb; //缩略图路径

    public Attachment() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Adding or reordering a field in
     * only one of the two methods shifts every later read.
     */
    protected Attachment(Parcel in) {
        name = in.readString();
        path = in.readString();
        type = in.readInt();
        bytes = in.readInt();
        thumb = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeInt(bytes);
        dest.writeString(thumb);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
