/*
 * Carries one friend as read from JSON and exposes it through the shared user interface and the
 * NIM friend interface. All getters return the raw fields, and nick is the field marked as the
 * pinyin source.
 */
package com.miritor.passionet.social.model;

import com.google.gson.annotations.SerializedName;
import com.miritor.passionet.commonsdk.widget.indexeslist.IndexableItem;
import com.netease.nim.uikit.data.socialinterface.FriendInfoModelInterface;

/**
 * 好友信息. Lists sort by the pinyin of the nick (IndexableItem); the JSON names are those of
 * UserInfoModel.
 */
public class FriendInfoModel extends IndexableItem implements UserBaseInfo, FriendInfoModelInterface {

    public String md5;

    @SerializedName("imAccount")
    public String im_act;

    @PinyinSource
    public String nick;

    @SerializedName("smallIcon")
    public String avator_s;

    public String memo;

    /**
     * This is not part of either interface and has no getter, so only code that reads the field
     * sees it; toString includes it.
     */
    public String relation; // 用户关系

    /**
     * 0: friend
     */
    @SerializedName("userType")
    public int uType;

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getImAct() {
        return im_act;
    }

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public String getAvatar() {
        return avator_s;
    }

    @Override
    public String getMemo() {
        return memo;
    }

    @Override
    public int getUType() {
        return uType;
    }

    @Override
    public String toString() {
        return "FriendInfoModel{" +
                "md5='" + md5 + '\'' +
                ", im_act='" + im_act + '\'' +
                ", nick='" + nick + '\'' +
                ", avator_s='" + avator_s + '\'' +
                ", memo='" + memo + '\'' +
                ", relation='" + relation + '\'' +
                ", uType=" + uType +
                '}';
    }
}
