/*
 * Holds one vote option, made up of subject, descript, number and attachments, and is Parcelable
 * so it can travel inside a VoteRequest's options list. Equality and hash depend on subject alone.
 * Two options with the same subject but different descriptions or attachments therefore count as
 * the same, for example in a Set or in List.contains.
 */
package com.miritor.passionet.social.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VoteOptionsReq implements Parcelable {
    private String subject;
    private String descript;
    private String number;

    private List<VoteAttachment> attach;

    /**
     * Leaves subject null until setSubject is called.
     */
    public VoteOptionsReq() {
    }

    /**
     * Reads in the same order writeToParcel writes: three strings, then the attachment list
     * rebuilt through VoteAttachment.CREATOR.
     */
    protected VoteOptionsReq(Parcel in) {
        subject = in.readString();
        descript = in.readString();
        number = in.readString();
        attach = in.createTypedArrayList(VoteAttachment.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(descript);
        dest.writeString(number);
        dest.writeTypedList(attach);
    }

    public static final Parcelable.Creator<VoteOptionsReq> CREATOR = new Parcelable.Creator<VoteOptionsReq>() {
        @Override
        public VoteOptionsReq createFromParcel(Parcel source) {
            return new VoteOptionsReq(source);
        }

        @Override
        public VoteOptionsReq[] newArray(int size) {
            return new VoteOptionsReq[size];
        }
    };

    public String getSubject() {
        return subject;
    }

    /**
     * Changing subject changes equals and hashCode, so an option already stored in a HashSet or
     * used as a HashMap key can no longer be found after this call.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<VoteAttachment> getAttach() {
        return attach;
    }

    public void setAttach(List<VoteAttachment> attach) {
        this.attach = attach;
    }

    public static Creator<VoteOptionsReq> getCREATOR() {
        return CREATOR;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        VoteOptionsReq options = (VoteOptionsReq) obj;

        // Two null subjects count as equal; a null subject on only one side gives false.
        return this.subject == null ? options.subject == null : this.subject.equals(options.subject);
    }

    @Override
    public int hashCode() {
        // A null subject hashes to 0, which matches equals treating two null subjects as equal.
        return this.subject == null ? 0 : this.subject.hashCode();
    }
}
