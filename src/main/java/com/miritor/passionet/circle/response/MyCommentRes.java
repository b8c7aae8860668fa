/*
 * Describes one entry in the user's own comment list, either a comment on a post or a reply to a
 * comment, as chosen by type. The seven-argument constructor fills the base fields only. The
 * ten-argument one adds the commented item's content, its attachments and the time. reply and link
 * are filled only through their setters, and everything else is plain getters and setters with no
 * checks.
 */
package com.miritor.passionet.circle.response;

import com.miritor.passionet.circle.bean.ReplyUser;
import com.miritor.passionet.circle.request.LinkReq;

import java.util.List;

/**
 * 我的评论列表实体类
 */
public class MyCommentRes  {
    /**
     * There is no validation here: any int is accepted, though the field note defines only 0 and
     * 1.
     */
    private int type;  //0  评论贴子,1  回复评论
    /**
     * Ids are kept as strings here, unlike the long ids in the request classes.
     */
    private String id; //评论id
    private String pstOrCmtId;//贴子或评论id
    private String userName;
    private String avatar;
    private String content;
    /**
     * Both attachment lists use the same element type and are stored as the caller's list
     * reference.
     */
    private List<MyCommentAttachsRes> attachs; //评论贴子的附件 当type=0的时候才获取这项
    private String cmtContent;  //type=0的时候显示为贴子标题 type=1显示评论内容
    private List<MyCommentAttachsRes> cmtAttachs; //如果type=1的时候 才有贴子的附件
    private long createTime; //评论时间
    /**
     * Set only through setReply; both constructors leave it null.
     */
    private ReplyUser reply; //回复哪个人的评论
    /**
     * Absent from both constructors and from toString; only setLink and getLink touch it.
     */
    private LinkReq link;


    /**
     * Leaves cmtContent and cmtAttachs null and createTime 0, so these must be set afterwards when
     * the entry needs them.
     */
    public MyCommentRes(int type, String id, String pstOrCmtId, String userName, String avatar, String content, List<MyCommentAttachsRes> attachs) {
        this.type = type;
        this.id = id;
        this.pstOrCmtId = pstOrCmtId;
        this.userName = userName;
        this.avatar = avatar;
        this.content = content;
        this.attachs = attachs;


    }

    /**
     * Still leaves reply and link null.
     */
    public MyCommentRes(int type, String id, String pstOrCmtId, String userName, String avatar, String content, List<MyCommentAttachsRes> attachs, String cmtContent, List<MyCommentAttachsRes> cmtAttachs, long createTime) {
        this.type = type;
        this.id = id;
        this.pstOrCmtId = pstOrCmtId;
        this.userName = userName;
        this.avatar = avatar;
        this.content = content;
        this.attachs = attachs;
        this.cmtContent = cmtContent;
        this.cmtAttachs = cmtAttachs;
        this.createTime = createTime;

    }


    public LinkReq getLink() {
        return link;
    }

    public void setLink(LinkReq link) {
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPstOrCmtId() {
        return pstOrCmtId;
    }

    public void setPstOrCmtId(String pstOrCmtId) {
        this.pstOrCmtId = pstOrCmtId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<MyCommentAttachsRes> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<MyCommentAttachsRes> attachs) {
        this.attachs = attachs;
    }

    public String getCmtContent() {
        return cmtContent;
    }

    public void setCmtContent(String cmtContent) {
        this.cmtContent = cmtContent;
    }

    public List<MyCommentAttachsRes> getCmtAttachs() {
        return cmtAttachs;
    }

    public void setCmtAttachs(List<MyCommentAttachsRes> cmtAttachs) {
        this.cmtAttachs = cmtAttachs;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public ReplyUser getReply() {
        return reply;
    }

    public void setReply(ReplyUser reply) {
        this.reply = reply;
    }

    /**
     * Lists every field except link, so a link value does not show up in this output.
     */
    @Override
    public String toString() {
        return "MyCommentRes{" + "type=" + type + ", id='" + id + '\'' + ", pstOrCmtId='" + pstOrCmtId + '\'' + ", userName='" + userName + '\'' + ", avatar='" + avatar + '\'' + ", content='" + content + '\'' + ", attachs=" + attachs + ", cmtContent='" + cmtContent + '\'' + ", cmtAttachs=" + cmtAttachs + ", createTime='" + createTime + '\'' + ", reply='" + reply + '\'' + '}';
    }



}
