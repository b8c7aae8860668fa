/*
 * Summarizes the current user's circle profile: identity, avatars, follow and like counts, own
 * comment and like totals, and an audit record.
 */
package com.miritor.passionet.circle.response;

import com.miritor.passionet.circle.bean.Audit;

/**
 * 我的圈子实体类
 */
public class CircleMeRes {
    public String accId;
    public String nickName;
    public String avatar;
    public String avatarThumb;
    public int followers; //关注数
    public int likes; //获赞数
    public int mycomments;//我的评论数
    public int mylikes;//我的赞数
    public Audit audit; //申请的圈子
}
