package com.miritor.passionet.social.response;

import java.io.Serializable;

/**
 * Serializable so it can be passed between screens. The fields are public and mutable.
 */
public class GetPersonalSettingRes implements Serializable {

    /**
     * teamid : 群聊id
     * nick : 昵称
     * notify_mode : 消息提醒模式(0:接收消息并提醒 1:拒绝新消息通知 2:接受消息但不提醒)
     * shield_image : 是否屏蔽群成员图片（0:完全屏蔽 1:另存本地 2:不屏蔽]
     * shield_video : 是否屏蔽群成员视频（0:完全屏蔽 1:另存本地 2:不屏蔽]
     * shield_voice : 是否屏蔽群成员音频（0:完全屏蔽 1:另存本地 2:不屏蔽]
     * role : 角色（0为群主，1为管理员，2为群员）
     * join_time :	加入时间 yyyy/MM/dd HH:mm:ss
     * update_time :	专属空间更新时间 yyyy/MM/dd HH:mm:ss
     * stickyChat: 0不置顶 1置顶  默认0
     */
    public short notify_mode = -1;
    /**
     * Starts at -1, meaning not set. The valid values are 0–2 as listed above.
     */
    public int shield_image = -1;
    public int shield_video = -1;
    public int shield_voice = -1;
    public String nick;//我的群昵称
    public String teamid;
    public int role;
    public String join_time;
    public String update_time;
    /**
     * Starts at -1, meaning not set. The server sends 0 or 1.
     */
    public short stickyChat = -1;//置顶

    @Override
    public String toString() {
        return "GetPersonalSettingRes{" +
                "teamid='" + teamid + '\'' +
                ", nick='" + nick + '\'' +
                ", notify_mode=" + notify_mode +
                ", shield_image=" + shield_image +
                ", shield_video=" + shield_video +
                ", shield_voice=" + shield_voice +
                ", role=" + role +
                ", join_time='" + join_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", stickyChat=" + stickyChat +
                '}';
    }
}
