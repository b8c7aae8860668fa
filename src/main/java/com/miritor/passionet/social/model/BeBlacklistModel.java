/*
 * Holds a user who has blacklisted the current user, as Gson fills it, with the imAccount and
 * smallIcon JSON keys mapped onto im_act and avator_s. It implements Serializable, and toString
 * prints all three fields.
 */
package com.miritor.passionet.social.model;

import com.google.gson.annotations.SerializedName;
import com.netease.nim.uikit.data.socialinterface.BeBlackListModelInterface;

import java.io.Serializable;

/**
 * 把当前用户拉黑(隐身)的用户
 */
public class BeBlacklistModel implements BeBlackListModelInterface, Serializable {

    @SerializedName("imAccount")
    public String im_act;

    public String nick;

    @SerializedName("smallIcon")
    public String avator_s;

    public String getImAct() {
        return im_act;
    }

    @Override
    public String toString() {
        return "BeBlacklistModel{" +
                "im_act='" + im_act + '\'' +
                ", nick='" + nick + '\'' +
                ", avator_s='" + avator_s + '\'' +
                '}';
    }
}
