/*
 * One choice in a vote: number, subject, description, optional attachment, whether the user voted
 * for it, its vote count and its ratio. It is parcelled field by field, and Vote rebuilds lists of
 * it through CREATOR.
 */
package com.miritor.passionet.social.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VoteOption implements Parcelable {
    public long id;
    public String number; // 选项编号
    public String subject; // 选项名称
    public String descript; //选项描述
    public VoteAttachment attach; //选项附件
    public boolean voted;
    public int votes; // 投票数
    /**
     * Kept as received text; no arithmetic is done on it here.
     */
    public String ratio; //投票比率

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.number);
        dest.writeString(this.subject);
        dest.writeString(this.descript);
        // writeParcelable records the attachment's class name before its fields, or a null marker
        // when attach is null, so a missing attachment reads back as null.
        dest.writeParcelable(this.attach, flags);
        dest.writeByte(this.voted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.votes);
        dest.writeString(this.ratio);
    }

    public VoteOption() {
    }

    protected VoteOption(Parcel in) {
        this.id = in.readLong();
        this.number = in.readString();
        this.subject = in.readString();
        this.descript = in.readString();
        // The given class loader is used to resolve the class name that writeParcelable recorded.
        this.attach = in.readParcelable(VoteAttachment.class.getClassLoader());
        this.voted = in.readByte() != 0;
        this.votes = in.readInt();
        this.ratio = in.readString();
    }

    public static final Creator<VoteOption> CREATOR = new Creator<VoteOption>() {
        @Override
        public VoteOption createFromParcel(Parcel source) {
            return new VoteOption(source);
        }

        @Override
        public VoteOption[] newArray(int size) {
            return new VoteOption[size];
        }
    };
}
