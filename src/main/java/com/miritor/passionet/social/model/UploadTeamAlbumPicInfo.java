/*
 * Pairs a picture's url with its local picPath and carries the pair between Android components as
 * a Parcelable. The write and read methods both keep the url-then-picPath order, and CREATOR
 * depends on that order when the framework rebuilds an object.
 */
package com.miritor.passionet.social.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadTeamAlbumPicInfo implements Parcelable {
    public String url;
    public String picPath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.picPath);
    }

    /**
     * Leaves both fields null for callers that set them directly.
     */
    public UploadTeamAlbumPicInfo() {
    }

    protected UploadTeamAlbumPicInfo(Parcel in) {
        this.url = in.readString();
        this.picPath = in.readString();
    }

    public static final Parcelable.Creator<UploadTeamAlbumPicInfo> CREATOR = new Parcelable.Creator<UploadTeamAlbumPicInfo>() {
        @Override
        public UploadTeamAlbumPicInfo createFromParcel(Parcel source) {
            return new UploadTeamAlbumPicInfo(source);
        }

        @Override
        public UploadTeamAlbumPicInfo[] newArray(int size) {
            return new UploadTeamAlbumPicInfo[size];
        }
    };

    @Override
    public String toString() {
        return "UploadTeamAlbumPicInfo{" +
                "url='" + url + '\'' +
                ", picPath='" + picPath + '\'' +
                '}';
    }
}
