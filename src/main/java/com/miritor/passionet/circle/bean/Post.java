/*
 * Parcelable post as shown in the circle lists, carrying its own fields plus nested attachments,
 * link, topics, feedback, users who liked it and comment trees. writeToParcel and the Parcel
 * constructor walk twenty-seven values in the same order; each nested type is written either as a
 * typed list rebuilt with that type's CREATOR or as a single Parcelable read back with its class
 * loader, so each of them must stay Parcelable.
 */
package com.miritor.passionet.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 帖子
 */

public class Post implements Parcelable {

    public long id;

    public int scope;

    public int auditStatus;

    public boolean report;

    public boolean follower;

    public boolean commentable;

    public boolean recommended;

    public boolean anonymous;

    public String accId;

    public String author;

    public String avatar;

    public String digest;

    public String content;

    /**
     * attachs and coolAttachs are separate lists of the same Attachment type, written at different
     * positions in the parcel.
     */
    public List<Attachment> attachs;

    public Link link;

    public String officialDigest;

    public String officialComment;

    public String coolDigest;

    public String coolComment;

    public List<Attachment> coolAttachs;

    public String location;

    public long timestamp;

    public List<Topic> topic;

    public Feedback feedback;

    public List<LikeUser> likeUsers;

    public List<Comment> comments;

    public boolean expandContent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.scope);
        dest.writeInt(this.auditStatus);
        // Five flags in a row, one byte each: a post that is only commentable and anonymous writes
        // 0, 0, 1, 0, 1 here.
        dest.writeByte(this.report ? (byte) 1 : (byte) 0);
        dest.writeByte(this.follower ? (byte) 1 : (byte) 0);
        dest.writeByte(this.commentable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.recommended ? (byte) 1 : (byte) 0);
        dest.writeByte(this.anonymous ? (byte) 1 : (byte) 0);
        dest.writeString(this.accId);
        dest.writeString(this.author);
        dest.writeString(this.avatar);
        dest.writeString(this.digest);
        dest.writeString(this.content);
        dest.writeTypedList(this.attachs);
        dest.writeParcelable(this.link, flags);
        dest.writeString(this.officialDigest);
        dest.writeString(this.officialComment);
        dest.writeString(this.coolDigest);
        dest.writeString(this.coolComment);
        dest.writeTypedList(this.coolAttachs);
        dest.writeString(this.location);
        dest.writeLong(this.timestamp);
        dest.writeTypedList(this.topic);
        dest.writeParcelable(this.feedback, flags);
        dest.writeTypedList(this.likeUsers);
        // Comments go out with their full reply trees, so the parcel grows with every nested
        // comment and attachment, and passing a post copies all of them.
        dest.writeTypedList(this.comments);
        dest.writeByte(this.expandContent ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every list and nested object null; code reading a freshly built Post must handle
     * that.
     */
    public Post() {
    }

    /**
     * Values are read by position with no names, so any change to the order in writeToParcel must
     * be mirrored here; one mismatch shifts every value after it.
     */
    protected Post(Parcel in) {
        this.id = in.readLong();
        this.scope = in.readInt();
        this.auditStatus = in.readInt();
        this.report = in.readByte() != 0;
        this.follower = in.readByte() != 0;
        this.commentable = in.readByte() != 0;
        this.recommended = in.readByte() != 0;
        this.anonymous = in.readByte() != 0;
        this.accId = in.readString();
        this.author = in.readString();
        this.avatar = in.readString();
        this.digest = in.readString();
        this.content = in.readString();
        this.attachs = in.createTypedArrayList(Attachment.CREATOR);
        this.link = in.readParcelable(Link.class.getClassLoader());
        this.officialDigest = in.readString();
        this.officialComment = in.readString();
        this.coolDigest = in.readString();
        this.coolComment = in.readString();
        this.coolAttachs = in.createTypedArrayList(Attachment.CREATOR);
        this.location = in.readString();
        this.timestamp = in.readLong();
        this.topic = in.createTypedArrayList(Topic.CREATOR);
        this.feedback = in.readParcelable(Feedback.class.getClassLoader());
        this.likeUsers = in.createTypedArrayList(LikeUser.CREATOR);
        this.comments = in.createTypedArrayList(Comment.CREATOR);
        this.expandContent = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
