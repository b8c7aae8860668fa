/*
 * Record of a followed account whose uuid, name, avatar and dynamic text have only getters;
 * canceled alone has a setter and stays false until it is set.
 */
package com.miritor.passionet.circle.response;

/**
 * 我的关注
 */

public class FollowsNoteRes {

    private String uuid;

    private String name;

    private String avatar;

    private String dynamic; //最新动态

    private boolean canceled; //是否已取消关注，本地设置

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDynamic() {
        return dynamic;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
