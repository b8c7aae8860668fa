/*
 * Carries a team notice's team id, subject, content and optional attachment list, and is
 * Parcelable so it can pass between Android components. The public constructor fills only the
 * three strings, and attachments come later through setAttachs.
 */
package com.miritor.passionet.social.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TeamNoticeReq implements Parcelable {
    private String teamid;
    private String subject;
    private String content;
    private List<VoteAttachment> attachs;

    /**
     * attachs stays null here until setAttachs is called.
     */
    public TeamNoticeReq(String teamid, String subject, String content) {
        this.teamid = teamid;
        this.subject = subject;
        this.content = content;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value. An attachment list written as null comes back as null, not as an
     * empty list.
     */
    protected TeamNoticeReq(Parcel in) {
        teamid = in.readString();
        subject = in.readString();
        content = in.readString();
        attachs = in.createTypedArrayList(VoteAttachment.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teamid);
        dest.writeString(subject);
        dest.writeString(content);
        // Each attachment is flattened by VoteAttachment's own writeToParcel, and the constructor
        // above reverses that through VoteAttachment.CREATOR.
        dest.writeTypedList(attachs);
    }

    public static final Parcelable.Creator<TeamNoticeReq> CREATOR = new Creator<TeamNoticeReq>() {
        @Override
        public TeamNoticeReq createFromParcel(Parcel source) {
            return new TeamNoticeReq(source);
        }

        @Override
        public TeamNoticeReq[] newArray(int size) {
            return new TeamNoticeReq[size];
        }
    };

    public String getTeamid() {
        return teamid;
    }

    public void setTeamid(String teamid) {
        this.teamid = teamid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<VoteAttachment> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<VoteAttachment> attachs) {
        this.attachs = attachs;
    }

    public static Creator<TeamNoticeReq> getCREATOR() {
        return CREATOR;
    }
}
