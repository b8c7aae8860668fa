/*
 * Describes one attachment, with its type, name, size, image dimensions, voice length, remote
 * addresses and local file paths. It is Parcelable so TeamNoticeReq, VoteOptionsReq and
 * VoteRequest can carry attachment lists inside their own parcels.
 */
package com.miritor.passionet.social.request;

import android.os.Parcel;
import android.os.Parcelable;

public class VoteAttachment implements Parcelable {
    // 附件类型
    public int type;
    // 文件名
    public String name;
    // 文件大小（B）
    public long bytes;
    // 图片高度
    public int height;
    // 图片宽度
    public int weight;
    // 语音时长（s）
    public int seconds;
    // 原图url地址
    public String path;
    // 缩略图地址
    public String thumb;
    // 原图文件路径
    public String filePath;
    // 缩略图文件路径
    public String thumbFilePath;

    /**
     * Sets only type, path and thumb, so the numeric fields stay 0 and the other strings stay
     * null.
     */
    public VoteAttachment(int type, String path, String thumb) {
        this.type = type;
        this.path = path;
        this.thumb = thumb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeLong(this.bytes);
        dest.writeInt(this.height);
        dest.writeInt(this.weight);
        dest.writeInt(this.seconds);
        dest.writeString(this.path);
        dest.writeString(this.thumb);
        dest.writeString(this.filePath);
        dest.writeString(this.thumbFilePath);
    }

    /**
     * Leaves every field at its Java default, for callers that fill the public fields directly.
     */
    public VoteAttachment() {
    }

    /**
     * Must read the ten fields in the same order and with the same types that writeToParcel uses:
     * int, String, long, three ints, then four Strings. A mismatch misreads every value after it.
     */
    protected VoteAttachment(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.bytes = in.readLong();
        this.height = in.readInt();
        this.weight = in.readInt();
        this.seconds = in.readInt();
        this.path = in.readString();
        this.thumb = in.readString();
        this.filePath = in.readString();
        this.thumbFilePath = in.readString();
    }

    public static final Parcelable.Creator<VoteAttachment> CREATOR = new Parcelable.Creator<VoteAttachment>() {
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
