/*
 * Full description of a team, held in public fields and Serializable so it can be written as a
 * Java object stream. Most numeric fields start at -1, which marks a value that was never set and
 * keeps it distinct from a real 0. maxusers, anonymous and maxManager start at 0 instead, so for
 * these three a missing value and 0 look the same. toString prints every field for logging.
 */
package com.miritor.passionet.social.model;

import java.io.Serializable;
import java.util.List;

public class TeamInfoModel implements Serializable {

    public String teamid;

    /***
     * 群聊(3)
     * 课程聊天(1)
     * 自建群聊(2)
     * 官方群聊（4）
     */
    public int teamType = -1;
    /**
     * 群名称
     */
    public String tname;
    /**
     * 会话密度 1~5
     */
    public int degree = -1;
    /**
     * 用户人数上限
     */
    public int maxusers;
    /**
     * 群图标
     */
    public String large_icon;
    /**
     * 群图标缩略图
     */
    public String small_icon;
    /**
     * 群简介
     */
    public String intro;
    /**
     * 常去地区-地址描述
     */
    public String region;
    /**
     * 经纬度
     */
    public double lon = -1;
    /**
     * -1 is also a legal longitude and latitude, so the default alone does not prove that the
     * point was never set.
     */
    public double lat = -1;

    public int size = -1;
    public int open = -1;
    public int open_chat = -1;
    /**
     * Both modes are declared short; -1 marks them as unset.
     */
    public short joinmode = -1;
    public short invitemode = -1;

    public String createtime;

    public String updatetime;
    /**
     * 近期活跃度  1：不活跃  2 活跃
     */
    public int liveness = -1;
    /**
     * 群族员人数
     */
    public int man_count = -1;
    /**
     * 控制群成员匿名
     */
    public int anonymous;

    /**
     * Stays null until thumbnails are assigned; toString then prints null.
     */
    public List<String> thumbs;

    /**
     * Defaults to 0 and, unlike most counts here, has no -1 sentinel.
     */
    public int maxManager;

    @Override
    public String toString() {
        return "TeamInfoModel{" +
                "teamid='" + teamid + '\'' +
                ", tname='" + tname + '\'' +
                ", teamType=" + teamType +
                ", degree=" + degree +
                ", maxusers=" + maxusers +
                ", large_icon='" + large_icon + '\'' +
                ", small_icon='" + small_icon + '\'' +
                ", intro='" + intro + '\'' +
                ", region='" + region + '\'' +
                ", lon=" + lon +
                ", lat=" + lat +
                ", size=" + size +
                ", open=" + open +
                ", open_chat=" + open_chat +
                ", joinmode=" + joinmode +
                ", invitemode=" + invitemode +
                ", createtime='" + createtime + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", liveness=" + liveness +
                ", man_count=" + man_count +
                ", anonymous=" + anonymous +
                ", thumbs=" + thumbs +
                ", maxManager=" + maxManager +
                '}';
    }
}
