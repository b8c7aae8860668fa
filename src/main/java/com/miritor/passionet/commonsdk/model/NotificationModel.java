/*
 * Holds one notification record as a flat set of mutable properties, each with a getter and
 * setter, and no logic of its own. Every field starts at Java's default (null, 0 or 0L) until a
 * setter or a deserializer fills it. Readers must therefore expect null for any string that was
 * not sent and 0 for any number that was not sent. Because the record is Serializable, it travels
 * as one value together with its nested contentInfo object. That object's class must stay
 * Serializable as well, or writing the whole record fails.
 */
package com.miritor.passionet.commonsdk.model;

import java.io.Serializable;

/**
 * One notification shown in the notification list: who (contactId, nick, sex, icon), about what
 * (team, post, vote or app content), its kinds (subType, msgType, actType) and whether it was
 * agreed to (isAgree). Stored by the notification DAOs, read from custom IM notifications as
 * JSON (the field names are the JSON keys) and passed to screens as a Serializable extra.
 */
public class NotificationModel implements Serializable {
    /**
     * Fixed serial id. Changing it makes records already serialized unreadable, because Java
     * deserialization rejects a mismatched id.
     */
    private static final long serialVersionUID = 1L;

    private String notificationId;
    private int actType;
    /**
     * isAgree is an int rather than a boolean, so 0 is both the default and a real value. Code
     * reading it cannot tell a record that never set it from one that set it to 0.
     */
    private int isAgree;
    /**
     * time is a long, unlike voteEndTime and expireTime, which are kept as plain strings and never
     * parsed or checked in this class.
     */
    private long time;
    private String contactId;
    private String nick;
    private int sex;
    private String tid;
    private String tname;
    private String icon;
    private int subType;
    private int msgType;
    private String msg;
    private String content;
    private String extData;
    private String postType;
    private String postId;
    private String pstOrCmtId;
    private String postContent;
    private String postPic;
    /**
     * The three counts are strings stored exactly as received. Any arithmetic or comparison on
     * them needs parsing first, and that parsing must handle null or non-numeric text.
     */
    private String praiseCount;
    private String commentCount;
    private String followCount;
    private String voteId;
    private String voteTitle;
    private String voteImurl;
    private String voteEndTime;
    private int team_notify_type;
    private String clickLink;
    private String androidLink;
    /**
     * The only nested object, and null until set. A chain such as getContentInfo().getUrl() must
     * check it first.
     */
    private NotificationModelContentInfo contentInfo;
    private String expireTime;
    private String publicKey;
    private String style;
    private String platform;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public int getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(int isAgree) {
        this.isAgree = isAgree;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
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

    public String getPstOrCmtId() {
        return pstOrCmtId;
    }

    public void setPstOrCmtId(String pstOrCmtId) {
        this.pstOrCmtId = pstOrCmtId;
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

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getVoteTitle() {
        return voteTitle;
    }

    public void setVoteTitle(String voteTitle) {
        this.voteTitle = voteTitle;
    }

    public String getVoteImurl() {
        return voteImurl;
    }

    public void setVoteImurl(String voteImurl) {
        this.voteImurl = voteImurl;
    }

    public String getVoteEndTime() {
        return voteEndTime;
    }

    public void setVoteEndTime(String voteEndTime) {
        this.voteEndTime = voteEndTime;
    }

    public int getTeam_notify_type() {
        return team_notify_type;
    }

    public void setTeam_notify_type(int team_notify_type) {
        this.team_notify_type = team_notify_type;
    }

    public String getClickLink() {
        return clickLink;
    }

    public void setClickLink(String clickLink) {
        this.clickLink = clickLink;
    }

    public String getAndroidLink() {
        return androidLink;
    }

    public void setAndroidLink(String androidLink) {
        this.androidLink = androidLink;
    }

    public NotificationModelContentInfo getContentInfo() {
        return contentInfo;
    }

    /**
     * Stores the passed reference itself, so later changes to that object show through this
     * record, and null is accepted.
     */
    public void setContentInfo(NotificationModelContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /** How an operations notification shows: "popup" or "image". */
    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /** Which clients an operations notification is for: "android", "ios" or "all". */
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
