/*
 * Parcelable record of one attachment; Post and Comment write and read lists of it through
 * writeTypedList and this class's CREATOR.
 */
package com.miritor.passionet.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附件
 */

public class Attachment implements Parcelable {

    public int type;

    public Attachment() {
    }

    public String name;

    public long bytes;

    public int height;

    public int weight;

    public int seconds;

    public String path;

    public String thumb;

    public String filePath;

    public String thumbFilePath;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten values in a fixed order that the Parcel constructor reads back in exactly the
     * same order, so adding, removing or reordering a field must be done in both places or every
     * later value is read from the wrong position.
     */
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

    protected Attachment(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        // bytes is read with readLong to match writeLong; reading it as an int would shift every
        // value after it.
        this.bytes = in.readLong();
        this.height = in.readInt();
        this.weight = in.readInt();
        this.seconds = in.readInt();
        this.path = in.readString();
        this.thumb = in.readString();
        this.filePath = in.readString();
        this.thumbFilePath = in.readString();
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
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
