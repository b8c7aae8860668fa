/*
 * Carries a circle user's profile page: identity, avatars, sex, fan, follow and like counts, trust
 * value, follow state, and their posts with the total count.
 */
package com.miritor.passionet.circle.response;

import com.miritor.passionet.circle.bean.Post;

import java.util.List;

/**
 * 圈子用户主页个人信息实体类
 */
public class CirclePersonalInfoRes {
    public String accId;
    public String nickName;
    public String avatar;
    public String avatarThumb;
    public int sex;
    public int fans;//粉丝数
    public int followers;//关注数
    public int likes;//获赞数
    public int trustValue;//性吸力值
    public boolean follower;//是否是我的关注
    public List<Post> posts;
    public int postCount;//贴子数
}
