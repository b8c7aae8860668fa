/*
 * Describes one file attached to a vote or an option: name, path, type, size, thumbnail,
 * dimensions and duration. It parcels its eight fields in declaration order, so it can travel on
 * its own or nested inside Vote and VoteOption.
 */
package com.miritor.passionet.social.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VoteAttachment implements Parcelable {
    public String name; //文件名
    public String path;
    public int type; //文件类型 1：图片 2：音频 3：视频
    public long bytes;//字节数
    public String thumb; //缩略图路径
    public int width; //图片宽度
    public int height; //图片高度
    public int seconds; //语音/视频时长

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * bytes is written as a long and the other numbers as ints. The constructor must read the same
     * types in the same order, because reading an int where a long was written shifts every later
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeInt(this.type);
        dest.writeLong(this.bytes);
        dest.writeString(this.thumb);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.seconds);
    }

    public VoteAttachment() {
    }

    protected VoteAttachment(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.type = in.readInt();
        this.bytes = in.readLong();
        this.thumb = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.seconds = in.readInt();
    }

    /**
     * Vote passes this field to createTypedArrayList to rebuild attachs, and VoteOption reaches it
     * through readParcelable.
     */
    public static final Creator<VoteAttachment> CREATOR = new Creator<VoteAttachment>() {
        @Override
        public VoteAttachment createFromParcel(Parcel source) {
            return new VoteAttachment(source);
        }

        @Override
        public VoteAttachment[] newArray(int size) {
            return new VoteAttachment[size];
        }
    };
}
