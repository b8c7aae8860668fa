/*
 * Plain public fields filled from the server's photo listing. No field is checked or defaulted, so
 * any of them may be null, and photoTime stays a yyyyMMdd string that callers parse themselves.
 */
package com.miritor.passionet.social.model;

import java.io.Serializable;

/**
 * One photo of a team album as the server lists it (team photo query). Serializable, so it can be
 * handed to the album viewers through an Intent.
 */
public class GroupPhoto implements Serializable {

    public String id;
    /**
     * 原图地址
     */
    public String url;
    /**
     * 缩略图地址
     */
    public String thumb;
    /**
     * 宽高比
     */
    public float ratio;
    public String desc;
    /**
     * 拍摄地点
     */
    public String photoPlace;
    /**
     * 拍摄日期 yyyyMMdd
     */
    public String photoTime;
    /**
     * 上传者账号、昵称、头像缩略图和上传时间
     */
    public String colAct;
    public String colNick;
    public String colSmall;
    public String coltime;
}
