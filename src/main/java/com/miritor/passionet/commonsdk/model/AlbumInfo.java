/*
 * Describes one album entry, either a picture or a video, and lets it travel in an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: type, url,
 * path, videoPic.
 */
package com.miritor.passionet.commonsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumInfo implements Parcelable {
    public static final int PICTURE = 1;  // 图片
    public static final int VIDEO = 2;  // 视频
    /**
     * Holds PICTURE (1) or VIDEO (2). Nothing here checks the value, so any int survives the
     * parcel round trip.
     */
    public int type;
    public String url;
    public String path;
    public String videoPic;  // 视频第一帧图片

    public AlbumInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.path);
        dest.writeString(this.videoPic);
    }

    //反序列化

    protected AlbumInfo(Parcel in) {
        // Reads the fields in exactly the order writeToParcel wrote them. Reordering either side
        // would shift every value into the wrong field.
        this.type = in.readInt();
        this.url = in.readString();
        this.path = in.readString();
        this.videoPic = in.readString();
    }

    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel source) {
            return new AlbumInfo(source);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };
}
