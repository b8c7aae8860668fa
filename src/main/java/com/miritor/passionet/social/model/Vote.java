/*
 * Describes a vote with its settings, attachments, options and allowed voters, and carries it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor go through
 * the 23 fields in one fixed order. Nested lists are rebuilt by each element type's own CREATOR,
 * so VoteAttachment, VoteOption and Voter must each read exactly what they write. Booleans travel
 * as single bytes.
 */
package com.miritor.passionet.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Vote implements Parcelable {
    public int status;
    public boolean voteEnable;
    public long id;
    public String creator;
    public String nickname;
    public String avatar;
    public long startTime;
    public long endTime;
    public int scope;// 0 all 1:custom
    public int maxSelect; // 最大选择个数,队列使用
    public boolean anonymous;
    public String groupId;
    public String subject;
    public String descript;
    public List<VoteAttachment> attachs;
    public boolean showResult;
    public boolean allowComment;
    public int maxVotes; //最大票数
    public int totalVotes;
    public String style; //投票类型： radio: 单选 checkbox: 多选
    public List<VoteOption> options;
    public boolean optionSorted; //选项是将进行排序
    public List<Voter> voters; //限制范围

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format. The constructor reads in the same sequence, so any change
     * must be made in both places together, or every value after it is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        // Each boolean is written as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.voteEnable ? (byte) 1 : (byte) 0);
        dest.writeLong(this.id);
        dest.writeString(this.creator);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.scope);
        dest.writeInt(this.maxSelect);
        dest.writeByte(this.anonymous ? (byte) 1 : (byte) 0);
        dest.writeString(this.groupId);
        dest.writeString(this.subject);
        dest.writeString(this.descript);
        // writeTypedList writes a count, or -1 for a null list, and then each element through its
        // own writeToParcel. createTypedArrayList turns -1 back into null.
        dest.writeTypedList(this.attachs);
        dest.writeByte(this.showResult ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowComment ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxVotes);
        dest.writeInt(this.totalVotes);
        dest.writeString(this.style);
        dest.writeTypedList(this.options);
        dest.writeByte(this.optionSorted ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.voters);
    }

    public Vote() {
    }

    /**
     * Each nested list element is rebuilt by the CREATOR of its class, which must read back
     * exactly what the matching writeToParcel wrote.
     */
    protected Vote(Parcel in) {
        this.status = in.readInt();
        this.voteEnable = in.readByte() != 0;
        this.id = in.readLong();
        this.creator = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.scope = in.readInt();
        this.maxSelect = in.readInt();
        this.anonymous = in.readByte() != 0;
        this.groupId = in.readString();
        this.subject = in.readString();
        this.descript = in.readString();
        this.attachs = in.createTypedArrayList(VoteAttachment.CREATOR);
        this.showResult = in.readByte() != 0;
        this.allowComment = in.readByte() != 0;
        this.maxVotes = in.readInt();
        this.totalVotes = in.readInt();
        this.style = in.readString();
        this.options = in.createTypedArrayList(VoteOption.CREATOR);
        this.optionSorted = in.readByte() != 0;
        this.voters = in.createTypedArrayList(Voter.CREATOR);
    }

    /**
     * The framework uses this field to unparcel a Vote, including a Vote nested inside another
     * Parcel or a Bundle.
     */
    public static final Creator<Vote> CREATOR = new Creator<Vote>() {
        @Override
        public Vote createFromParcel(Parcel source) {
            return new Vote(source);
        }

        @Override
        public Vote[] newArray(int size) {
            return new Vote[size];
        }
    };
}
