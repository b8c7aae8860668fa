/*
 * Holds the fields for publishing a new post and can pass between Android components as a
 * Parcelable. Callers build it through one of three field constructors, or through the empty one
 * plus setters. The Parcel constructor and writeToParcel must visit the nine fields in the same
 * order so that a parceled copy comes back intact. CREATOR is the entry point Android uses to
 * rebuild instances from a Parcel.
 */
package com.miritor.passionet.circle.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.miritor.passionet.circle.bean.Attachment;

import java.util.List;

/**
 * 圈子添加贴子实体类
 * 给了主题又给了topics
 */

public class SendNoteReq implements Parcelable {
    private String penname; //笔名
    private String location; //位置描述
    private float lng; //经度
    private float lat; //纬度
    private String scope;  //scope : 0-私信可见，1-同城可见，2-全国可见3官方圈子可见
    private String text;
    private LinkReq link; //链接信息
    private List<Attachment> attach; //附件
    private List<SendNoteTopics> topics; //话题

    public SendNoteReq() {
    }

    /**
     * Leaves link and topics null.
     */
    public SendNoteReq(String penname, String location, float lng, float lat, String scope, String text, List<Attachment> attach) {
        this.penname = penname;
        this.location = location;
        this.lng = lng;
        this.lat = lat;
        this.scope = scope;
        this.text = text;
        this.attach = attach;
    }

    /**
     * Leaves link, attach and topics null; they are written to a parcel as null and read back as
     * null.
     */
    public SendNoteReq(String penname, String location, float lng, float lat, String scope, String text) {
        this.penname = penname;
        this.location = location;
        this.lng = lng;
        this.lat = lat;
        this.scope = scope;
        this.text = text;
    }

    public SendNoteReq(String penname, String location, float lng, float lat, String scope, String text, LinkReq link, List<Attachment> attach, List<SendNoteTopics> topics) {
        this.penname = penname;
        this.location = location;
        this.lng = lng;
        this.lat = lat;
        this.scope = scope;
        this.text = text;
        this.link = link;
        this.attach = attach;
        this.topics = topics;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; if only the lng and lat reads
     * were swapped, the two coordinates would come back exchanged, and any other reordering shifts
     * values into the wrong fields.
     */
    protected SendNoteReq(Parcel in) {
        penname = in.readString();
        location = in.readString();
        lng = in.readFloat();
        lat = in.readFloat();
        scope = in.readString();
        text = in.readString();
        // The class loader of LinkReq is passed so the nested Parcelable class can be resolved; a
        // link written as null reads back as null.
        link = in.readParcelable(LinkReq.class.getClassLoader());
        // A list written as null comes back as null rather than empty, so code that reads these
        // lists must keep its null checks.
        attach = in.createTypedArrayList(Attachment.CREATOR);
        topics = in.createTypedArrayList(SendNoteTopics.CREATOR);
    }

    public static final Creator<SendNoteReq> CREATOR = new Creator<SendNoteReq>() {
        @Override
        public SendNoteReq createFromParcel(Parcel in) {
            return new SendNoteReq(in);
        }

        @Override
        public SendNoteReq[] newArray(int size) {
            return new SendNoteReq[size];
        }
    };

    public String getPenname() {
        return penname;
    }

    public void setPenname(String penname) {
        this.penname = penname;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Attachment> getAttach() {
        return attach;
    }

    public void setAttach(List<Attachment> attach) {
        this.attach = attach;
    }

    public LinkReq getLink() {
        return link;
    }

    public void setLink(LinkReq link) {
        this.link = link;
    }

    public List<SendNoteTopics> getTopics() {
        return topics;
    }

    public void setTopics(List<SendNoteTopics> topics) {
        this.topics = topics;
    }

    /**
     * Includes the post text and coordinates, and formats link, attach and topics through their
     * own toString.
     */
    @Override
    public String toString() {
        return "SendNoteReq{" + "penname='" + penname + '\'' + ", location='" + location + '\'' + ", lng=" + lng + ", lat=" + lat + ", scope='" + scope + '\'' + ", text='" + text + '\'' + ", link=" + link + ", attach=" + attach + ", topics=" + topics + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(penname);
        dest.writeString(location);
        dest.writeFloat(lng);
        dest.writeFloat(lat);
        dest.writeString(scope);
        dest.writeString(text);
        // flags are passed on so the nested link writes itself under the same context.
        dest.writeParcelable(link, flags);
        dest.writeTypedList(attach);
        dest.writeTypedList(topics);
    }
}
