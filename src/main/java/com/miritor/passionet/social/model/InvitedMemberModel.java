/*
 * Plain record of an invited member; memo starts as null and is set only by client code.
 */
package com.miritor.passionet.social.model;

/**
 * 被当前用户邀请注册的好友
 */
public class InvitedMemberModel {

    public String accId; // IM账号

    public String nickName;

    public String avator;

    public String joinDate; // 注册时间

    /**
     * Filled on the client from the cached user info, not sent by the server.
     */
    public String memo;
}
