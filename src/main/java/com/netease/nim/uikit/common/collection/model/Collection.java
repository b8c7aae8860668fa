/*
 * One favorite record as returned by the query calls, made Parcelable so it can be passed between
 * Android components. The JSON in content is parsed according to msgType, as the video holder does
 * for videos. writeToParcel and the Parcel constructor must write and read the same fields with
 * the same types in the same order. Any new field has to be added to both at the same position, or
 * every value after it is read wrongly.
 */
package com.netease.nim.uikit.common.collection.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Collection implements Parcelable{

    public long id;
    public byte type;
    public String name;
    public String sid;
    public byte msgType;
    public String content;
    public String tag;
    public String createtime;
    public String updatetime;
    public String msg_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeByte(this.type);
        dest.writeString(this.name);
        dest.writeString(this.sid);
        dest.writeByte(this.msgType);
        dest.writeString(this.content);
        dest.writeString(this.tag);
        dest.writeString(this.createtime);
        dest.writeString(this.updatetime);
        dest.writeString(this.msg_id);
    }

    public Collection() {
    }

    protected Collection(Parcel in) {
        this.id = in.readLong();
        this.type = in.readByte();
        this.name = in.readString();
        this.sid = in.readString();
        this.msgType = in.readByte();
        this.content = in.readString();
        this.tag = in.readString();
        this.createtime = in.readString();
        this.updatetime = in.readString();
        this.msg_id = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel, and it uses
     * the protected constructor to do so.
     */
    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel source) {
            return new Collection(source);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };
}
