/*
 * Holds the metadata of one photo, such as its fingerprint, source and thumbnail paths, size,
 * content type, host and local upload path, and passes it between Android components as a
 * Parcelable. A Parcel stores no field names, so writeToParcel and the Parcel constructor must
 * handle the fields in the same order. CREATOR connects the two when the framework rebuilds an
 * object, and toString prints all eleven fields for logging.
 */
package com.miritor.passionet.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PhotoDownloadInfo implements Parcelable {

    /**
     * 源图md5
     */
    public String fingerprint;
    /**
     * 源图相对路径
     */
    public String path;
    /**
     * 缩略图相对路径
     */
    public String thumbPath;
    /**
     * 缩略图相对路径列表
     */
    public List<String> thumbPaths;
    public String name;
    public long size;
    /**
     * 文件的contentType，如果由前端上传，则不是必填
     */
    public String contentType;
    public String host;
    /**
     * 原始文件名称
     */
    public String originalFilePath;

    /**
     * 上传本地文件路径
     */
    public String uploadFilePath;

    /**
     * 该图片id，数据库用
     */
    public String id;

    @Override
    public String toString() {
        return "PhotoDownloadInfo{" +
                "fingerprint='" + fingerprint + '\'' +
                ", path='" + path + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", thumbPaths=" + thumbPaths +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", contentType='" + contentType + '\'' +
                ", host='" + host + '\'' +
                ", originalFilePath='" + originalFilePath + '\'' +
                ", uploadFilePath='" + uploadFilePath + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eleven fields in declaration order. The Parcel constructor reads them back in
     * exactly this order, so any field added, removed or moved here must change there as well, or
     * every later field is read shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fingerprint);
        dest.writeString(this.path);
        dest.writeString(this.thumbPath);
        // writeStringList writes the list length first and -1 for a null list, so
        // createStringArrayList turns a null list back into null.
        dest.writeStringList(this.thumbPaths);
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeString(this.contentType);
        dest.writeString(this.host);
        dest.writeString(this.originalFilePath);
        dest.writeString(this.uploadFilePath);
        dest.writeString(this.id);
    }

    /**
     * Leaves every field null or 0, for callers that fill the public fields directly.
     */
    public PhotoDownloadInfo() {
    }

    /**
     * Reads must stay in step with writeToParcel, one read per write and with the same types.
     */
    protected PhotoDownloadInfo(Parcel in) {
        this.fingerprint = in.readString();
        this.path = in.readString();
        this.thumbPath = in.readString();
        this.thumbPaths = in.createStringArrayList();
        this.name = in.readString();
        this.size = in.readLong();
        this.contentType = in.readString();
        this.host = in.readString();
        this.originalFilePath = in.readString();
        this.uploadFilePath = in.readString();
        this.id = in.readString();
    }

    /**
     * Required by the Parcelable contract: the framework finds this static field by name to
     * unparcel instances and to allocate typed arrays of them.
     */
    public static final Creator<PhotoDownloadInfo> CREATOR = new Creator<PhotoDownloadInfo>() {
        @Override
        public PhotoDownloadInfo createFromParcel(Parcel source) {
            return new PhotoDownloadInfo(source);
        }

        @Override
        public PhotoDownloadInfo[] newArray(int size) {
            return new PhotoDownloadInfo[size];
        }
    };
}
