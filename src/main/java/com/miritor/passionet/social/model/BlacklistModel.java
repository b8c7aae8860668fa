/*
 * Carries one blacklisted user as read from JSON and exposes it through the shared user interface
 * and the NIM blacklist interface. The getters return the raw fields, and nick is the field marked
 * as the source of the index letters.
 */
package com.miritor.passionet.social.model;

import com.google.gson.annotations.SerializedName;
import com.miritor.passionet.commonsdk.widget.indexeslist.IndexableItem;
import com.netease.nim.uikit.data.socialinterface.BlacklistModelInterface;

/**
 * 黑名单用户. Sorts by the pinyin of the nick (IndexableItem); the JSON names are those of
 * UserInfoModel.
 */
public class BlacklistModel extends IndexableItem implements UserBaseInfo, BlacklistModelInterface {

    public String md5;

    @SerializedName("imAccount")
    public String im_act;

    @PinyinSource
    public String nick;

    @SerializedName("smallIcon")
    public String avator_s;

    public String memo;

    /**
     * 2: blacklisted
     */
    @SerializedName("userType")
    public int uType = 2;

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
        // The avatar is the small icon; this model has no large one.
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
        return "BlacklistModel{" +
                "md5='" + md5 + '\'' +
                ", im_act='" + im_act + '\'' +
                ", nick='" + nick + '\'' +
                ", avator_s='" + avator_s + '\'' +
                ", memo='" + memo + '\'' +
                ", uType=" + uType +
                '}';
    }
}
