/*
 * Holds a user profile parsed by Gson, with @SerializedName mapping JSON keys such as smallIcon,
 * degree and userType onto fields with other names. The same data is exposed through UserBaseInfo
 * and UserInfoModelInterface. uType starts at 1, and Gson runs the default constructor, so JSON
 * without userType still yields type 1.
 */
package com.miritor.passionet.social.model;

import com.google.gson.annotations.SerializedName;
import com.netease.nim.uikit.data.socialinterface.UserInfoModelInterface;

import java.util.List;

/**
 * 用户基本信息
 */

public class UserInfoModel implements UserBaseInfo, UserInfoModelInterface {

    public String md5;

    @SerializedName("imAccount")
    public String im_act;

    public String nick;

    public int sex;

    @SerializedName("smallIcon")
    public String avator_s;

    @SerializedName("bigIcon")
    public String avator_l;

    public String region;

    @SerializedName("freqRegion")
    public String fArea;

    public String sign;

    /**
     * The JSON key degree fills level, and no getter exposes it.
     */
    @SerializedName("degree")
    public int level;

    public String birthday;

    public String memo;

    public int age;

    @SerializedName("userType")
    public int uType = 1;

    public String tels;

    /**
     * Stays null when the JSON has no attach key.
     */
    public List<String> attach; // 附加图片

    public String relation; // 用户关系(可能没用)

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
    public int getSex() {
        return sex;
    }

    /**
     * Returns avator_s, which is filled from smallIcon; the large icon in avator_l is reachable
     * only through the public field.
     */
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

    /**
     * Prints every field except relation.
     */
    @Override
    public String toString() {
        return "UserInfoModel{" +
                "md5='" + md5 + '\'' +
                ", im_act='" + im_act + '\'' +
                ", nick='" + nick + '\'' +
                ", sex=" + sex +
                ", avator_s='" + avator_s + '\'' +
                ", avator_l='" + avator_l + '\'' +
                ", region='" + region + '\'' +
                ", fArea='" + fArea + '\'' +
                ", sign='" + sign + '\'' +
                ", level=" + level +
                ", birthday='" + birthday + '\'' +
                ", memo='" + memo + '\'' +
                ", age=" + age +
                ", uType=" + uType +
                ", tels=" + tels +
                ", attach=" + attach +
                '}';
    }
}
