/*
 * Parcelable comment with its attachments, feedback, reply target and a list of child comments
 * that are themselves Comment objects, so one parcel can carry a whole reply tree. The write and
 * read sides walk the fields in one identical order, and the child list is rebuilt with this
 * class's own CREATOR, so reading recurses until a comment's child list is empty or null.
 */
package com.miritor.passionet.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 评论
 */

public class Comment implements Parcelable {

    public Comment() {
    }

    public long id;

    public int category;

    public boolean anonymous;

    public boolean report;

    public boolean follower;

    public String accId;

    public String author;

    public String avatar;

    public String content;

    public long timestamp;

    public List<Attachment> attachs;

    public Feedback feedback;

    public List<Comment> comment;

    public ReplyUser reply;

    public boolean expandContent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.category);
        // Booleans travel as one byte each, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.anonymous ? (byte) 1 : (byte) 0);
        dest.writeByte(this.report ? (byte) 1 : (byte) 0);
        dest.writeByte(this.follower ? (byte) 1 : (byte) 0);
        dest.writeString(this.accId);
        dest.writeString(this.author);
        dest.writeString(this.avatar);
        dest.writeString(this.content);
        dest.writeLong(this.timestamp);
        dest.writeTypedList(this.attachs);
        // writeParcelable records the class name with the object, which is why the reader passes
        // Feedback's and ReplyUser's class loaders.
        dest.writeParcelable(this.feedback, flags);
        dest.writeTypedList(this.comment);
        dest.writeParcelable(this.reply, flags);
        dest.writeByte(this.expandContent ? (byte) 1 : (byte) 0);
    }

    protected Comment(Parcel in) {
        this.id = in.readLong();
        this.category = in.readInt();
        this.anonymous = in.readByte() != 0;
        this.report = in.readByte() != 0;
        this.follower = in.readByte() != 0;
        this.accId = in.readString();
        this.author = in.readString();
        this.avatar = in.readString();
        this.content = in.readString();
        this.timestamp = in.readLong();
        this.attachs = in.createTypedArrayList(Attachment.CREATOR);
        this.feedback = in.readParcelable(Feedback.class.getClassLoader());
        // Uses this class's CREATOR: for a comment with two replies that each have one reply, this
        // line leads to four nested createFromParcel calls.
        this.comment = in.createTypedArrayList(CREATOR);
        this.reply = in.readParcelable(ReplyUser.class.getClassLoader());
        this.expandContent = in.readByte() != 0;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
