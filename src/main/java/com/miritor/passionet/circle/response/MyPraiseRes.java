/*
 * Read-only record of one liked item: a type, two ids, author name, content, a list of attachments
 * that each offer only a thumb, and a LinkReq link. No field has a setter.
 */
package com.miritor.passionet.circle.response;

import com.miritor.passionet.circle.request.LinkReq;

import java.util.List;

/**
 * 我的赞
 */

public class MyPraiseRes {

    private int type; //0 赞贴子, 1 赞评论

    private String id; //被赞的贴子或评论id

    private String pstOrCmtId; //贴子id

    private String userName;

    private String content;

    private List<MyPraiseAttachsRes> attachs;

    private LinkReq link;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getPstOrCmtId() {
        return pstOrCmtId;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public List<MyPraiseAttachsRes> getAttachs() {
        return attachs;
    }

    public LinkReq getLink() {
        return link;
    }
}
