/*
 * Serializable record of one circle notification: who acted (contactId, Nick, Icon), when, the
 * action and subtype codes, and the post or comment it refers to with that post's text, picture
 * and counters. CircleProvider returns pages of these from getNotifications and takes one back in
 * deleteNotification; the class itself only stores values and prints them, with no validation or
 * conversion.
 */
package com.miritor.passionet.circle.bean;

import java.io.Serializable;

/**
 * 消息
 */
public class CircleNotificationModel implements Serializable {
    /**
     * Takes all fourteen values at once; postType, postId and pstOrCmtId are adjacent String
     * parameters, so a call with them swapped still compiles and stores the ids in the wrong
     * fields.
     */
    public CircleNotificationModel(String contactId, long time, int actType, String nick, String icon,
                                   int subType, String postType, String postId, String pstOrCmtId,
                                   String postContent, String postPic, String praiseCount, String commentCount,
                                   String followCount) {
        this.contactId = contactId;
        this.time = time;
        this.actType = actType;
        // Nick and Icon are capitalised fields, so the lowercase parameters do not shadow them and
        // no this. prefix is needed.
        Nick = nick;
        Icon = icon;
        this.subType = subType;
        this.postType = postType;
        this.PstOrCmtId = pstOrCmtId;
        this.postId = postId;
        this.postContent = postContent;
        this.postPic = postPic;
        this.praiseCount = praiseCount;
        this.commentCount = commentCount;
        this.followCount = followCount;

    }


    public String getPstOrCmtId() {
        return PstOrCmtId;
    }

    public void setPstOrCmtId(String pstOrCmtId) {
        PstOrCmtId = pstOrCmtId;
    }


    /**
     * Java serialization matches these private fields by name and, with no serialVersionUID
     * declared, derives the class version from the class's shape, so renaming or adding a field
     * makes instances serialized before the change unreadable.
     */
    private String contactId;


    private long time;


    private int actType;


    private String Nick;


    private String Icon;


    private int subType;


    private String postType;

    /**
     * 帖子id或评论id
     */
    private String PstOrCmtId;


    private String postId;


    private String postContent;


    private String postPic;
    /**
     * The three counters are held as strings exactly as given; callers that need numbers must
     * parse them and handle null or non-numeric text.
     */
    private String praiseCount;
    private String commentCount;
    private String followCount;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String Nick) {
        this.Nick = Nick;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getPostPic() {
        return postPic;
    }

    public void setPostPic(String postPic) {
        this.postPic = postPic;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    @Override
    public String toString() {
        // Prints every field except PstOrCmtId, so two models differing only in that id print the
        // same text.
        return "NotificationModel{" +
                ", contactId='" + contactId + '\'' +
                ", time=" + time +
                ", actType=" + actType +
                ", Nick='" + Nick + '\'' +
                ", Icon='" + Icon + '\'' +
                ", subType=" + subType +
                ", postType='" + postType + '\'' +
                ", postId='" + postId + '\'' +
                ", postContent='" + postContent + '\'' +
                ", postPic='" + postPic + '\'' +
                ", praiseCount='" + praiseCount + '\'' +
                ", commentCount='" + commentCount + '\'' +
                ", followCount='" + followCount + '\'' +
                '}';
    }

}
