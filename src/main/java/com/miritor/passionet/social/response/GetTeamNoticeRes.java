/*
 * Holds a team notice and implements Android Parcelable so it can be passed between components;
 * writeToParcel and the Parcel constructor handle the same seven fields in the same order.
 */
package com.miritor.passionet.social.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.miritor.passionet.commonsdk.model.Attachment;

import java.util.List;

public class GetTeamNoticeRes implements Parcelable{

    /**
     * id	群公告ID
     * teamid	number	是	群ID
     * subject	String	是	公告主题
     * content	String	是	公告内容
     * attachs	[object]	否	图片信息
     * nickname	String	是	发布者昵称
     * releaseTime	number	是	更新时间
     */
    public String id;
    public String teamid;
    public String subject;
    public String content;
    public String nickname;
    public long releaseTime;
    public List<Attachment> attachs;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, teamid, subject, content, nickname, releaseTime, attachs; the Parcel
        // constructor must read in exactly this order, or values land in the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.teamid);
        dest.writeString(this.subject);
        dest.writeString(this.content);
        dest.writeString(this.nickname);
        dest.writeLong(this.releaseTime);
        // Each Attachment is written through its own writeToParcel and read back with
        // Attachment.CREATOR.
        dest.writeTypedList(this.attachs);
    }

    public GetTeamNoticeRes() {
    }

    protected GetTeamNoticeRes(Parcel in) {
        this.id = in.readString();
        this.teamid = in.readString();
        this.subject = in.readString();
        this.content = in.readString();
        this.nickname = in.readString();
        this.releaseTime = in.readLong();
        this.attachs = in.createTypedArrayList(Attachment.CREATOR);
    }

    /**
     * Parcelable requires this public static CREATOR so the platform can rebuild instances and
     * arrays from a parcel.
     */
    public static final Creator<GetTeamNoticeRes> CREATOR = new Creator<GetTeamNoticeRes>() {
        @Override
        public GetTeamNoticeRes createFromParcel(Parcel source) {
            return new GetTeamNoticeRes(source);
        }

        @Override
        public GetTeamNoticeRes[] newArray(int size) {
            return new GetTeamNoticeRes[size];
        }
    };
}
