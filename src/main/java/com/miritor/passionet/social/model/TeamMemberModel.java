/*
 * A team-member list item that extends IndexableItem, with the nickname carrying @PinyinSource.
 * compareTo puts higher roles first and uses the base class order only for members of equal role.
 * showType selects which action the row presents.
 */
package com.miritor.passionet.social.model;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.widget.indexeslist.IndexableItem;
import com.netease.nim.uikit.data.socialinterface.TeamMemberModelInterface;

/**
 * Description : 群成员转移时用的群成员列表的bean，支持显示字母索引
 */
public class TeamMemberModel extends IndexableItem implements TeamMemberModelInterface {

    public String createtime;

    public String updatetime;
    /**
     * 成员昵称
     */
    @PinyinSource
    public String nick;
    /**
     * 账号
     */
    public String im_act;
    /**
     * 成员头像
     */
    public String small_icon;

    public int sex;
    /**
     * 0 普通成员
     * 1 群管理员
     * 2 创始人
     */
    public int role = -1;

    @Override
    public String getImAct() {
        return im_act;
    }

    @Override
    public String getNick() {
        return nick;
    }

    /**
     * Sorts by role in descending order. For roles 2 and 0, 2 > 0 returns -1, so the founder comes
     * first, and an unset role of -1 sorts after every real role. Equal roles fall through to the
     * base comparison. The cast throws ClassCastException if the list mixes in other IndexableItem
     * subclasses.
     */
    @Override
    public int compareTo(@NonNull IndexableItem another) {
        TeamMemberModel anotherBean = (TeamMemberModel) another;
        if (role > anotherBean.role) {
            return -1;
        } else if (role < anotherBean.role) {
            return 1;
        }
        return super.compareTo(another);
    }

    /**0: 显示
     * 1: 禁言
     * 2: 移除管理员
     * 3: 加入管理员
     */
    public int showType;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Appends the base class toString after the member fields.
     */
    @Override
    public String toString() {
        return "TeamMemberModel{" +
                "createtime='" + createtime + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", nick='" + nick + '\'' +
                ", im_act='" + im_act + '\'' +
                ", small_icon='" + small_icon + '\'' +
                ", sex=" + sex +
                ", role=" + role +
                "} " + super.toString();
    }
}
