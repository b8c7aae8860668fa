/*
 * Record of a follower whose uuid, name, avatar and date have only getters; friend alone also has
 * a setter and stays false until it is set.
 */
package com.miritor.passionet.circle.response;

/**
 * 粉丝（关注了我的人）
 */

public class FansNoteRes {

    private String uuid;

    private String name;

    private String avatar;

    private String date; //关注时间

    private boolean friend; //是否是好友，本地根据好友关系设置

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDate() {
        return date;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
