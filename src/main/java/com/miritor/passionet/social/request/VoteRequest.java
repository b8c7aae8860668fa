/*
 * Describes a new vote to start: where it applies (scope and groupId), its subject, timing,
 * selection rules and options. The whole object is Parcelable. The constructor fills the core
 * fields, and descript, attachs, startTime, allowComment, maxVotes, repeatInterval and style are
 * set afterwards through setters or keep their defaults. Parceling nests the attachment and option
 * lists, and each option in turn carries its own attachments.
 */
package com.miritor.passionet.social.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 发起投票
 */

public class VoteRequest implements Parcelable {

    private int scope;
    private String groupId;
    private String subject;
    private String descript;
    private List<VoteAttachment> attachs;
    private String startTime;
    private String endTime;
    private int maxSelect;
    private boolean anonymous;
    private boolean showResult;
    private boolean allowComment;
    private int maxVotes;
    private int repeatInterval;
    private String style;
    private List<VoteOptionsReq> options;


    /**
     * Leaves descript, startTime, style and attachs null, allowComment false, and maxVotes and
     * repeatInterval 0 until their setters are called.
     */
    public VoteRequest(int scope, String groupId, String subject, List<VoteOptionsReq> options,
                       String endTime, int maxSelect, boolean anonymous, boolean showResult) {
        this.scope = scope;
        this.groupId = groupId;
        this.subject = subject;
        this.endTime = endTime;
        this.maxSelect = maxSelect;
        this.anonymous = anonymous;
        this.options = options;
        this.showResult = showResult;
    }

    /**
     * Mirrors writeToParcel field for field. A new field must go in at the same position in both
     * methods, or every later value is read from the wrong place.
     */
    protected VoteRequest(Parcel in) {
        scope = in.readInt();
        groupId = in.readString();
        subject = in.readString();
        descript = in.readString();
        attachs = in.createTypedArrayList(VoteAttachment.CREATOR);
        startTime = in.readString();
        endTime = in.readString();
        maxSelect = in.readInt();
        // Booleans travel as single bytes, and any non-zero byte reads back as true; writeToParcel
        // writes only 1 or 0.
        anonymous = in.readByte() != 0;
        showResult = in.readByte() != 0;
        allowComment = in.readByte() != 0;
        maxVotes = in.readInt();
        repeatInterval = in.readInt();
        style = in.readString();
        // Each option is rebuilt through VoteOptionsReq.CREATOR, which also reads that option's
        // own attachment list.
        options = in.createTypedArrayList(VoteOptionsReq.CREATOR);
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public List<VoteAttachment> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<VoteAttachment> attachs) {
        this.attachs = attachs;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isShowResult() {
        return showResult;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    public boolean isAllowComment() {
        return allowComment;
    }

    public void setAllowComment(boolean allowComment) {
        this.allowComment = allowComment;
    }

    public int getMaxVotes() {
        return maxVotes;
    }

    public void setMaxVotes(int maxVotes) {
        this.maxVotes = maxVotes;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public List<VoteOptionsReq> getOptions() {
        return options;
    }

    /**
     * The list is kept by reference, so later changes to the caller's list show up here and in the
     * parcel.
     */
    public void setOptions(List<VoteOptionsReq> options) {
        this.options = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the parcel layout: an int, two strings, descript, the attachments,
        // two time strings, maxSelect, three flag bytes, two ints, style, then the options.
        dest.writeInt(scope);
        dest.writeString(groupId);
        dest.writeString(subject);
        dest.writeString(descript);
        // A null attachment list is written as a null marker and comes back as null rather than as
        // an empty list.
        dest.writeTypedList(attachs);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(maxSelect);
        // For example, anonymous true and showResult false write the bytes 1 then 0, which read
        // back as true and false.
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeByte((byte) (showResult ? 1 : 0));
        dest.writeByte((byte) (allowComment ? 1 : 0));
        dest.writeInt(maxVotes);
        dest.writeInt(repeatInterval);
        dest.writeString(style);
        dest.writeTypedList(options);
    }

    public static final Parcelable.Creator<VoteRequest> CREATOR = new Parcelable.Creator<VoteRequest>() {
        @Override
        public VoteRequest createFromParcel(Parcel source) {
            return new VoteRequest(source);
        }

        @Override
        public VoteRequest[] newArray(int size) {
            return new VoteRequest[size];
        }
    };
}
