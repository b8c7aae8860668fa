/*
 * Holds a user's full business card as private fields with getters only. Identity images come as
 * originals and thumbnails, work_album is an array of image strings, and the location is given as
 * lon/lat strings plus an address and a door number.
 */
package com.miritor.passionet.social.model;

/**
 * Business card detail of a user (userCard). Coordinates are kept as strings.
 */
public class MyBussinessDetailCard {

    private long cardNo;   // 名片编号
    private String name;
    private String mobile;   // 手机号
    private String user_identify;   // 个人证件原图
    private String user_identify_thumb;   // 个人证件缩略图
    private String org_identify;   // 工作证件原图
    private String org_identify_thumb;   // 工作证件缩略图
    private String organization;   // 机构
    private String position;   // 职称
    private String phone;   // 机构电话
    private String email;   // 机构邮箱
    /**
     * This may be null or empty, so a caller must check the length before reading the first
     * element as the thumbnail.
     */
    private String[] work_album;   // 工作相册,第一个为缩略图
    /**
     * These are strings, so a caller must parse them before using them on a map; an empty or
     * malformed value fails there, not here.
     */
    private String lon;   // 经度
    private String lat;   // 纬度
    private String address;   // 地址
    private String addr_no;   // 门牌号
    private String introduction;   // 机构简介

    public long getCardNo() {
        return cardNo;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUser_identify() {
        return user_identify;
    }

    public String getUser_identify_thumb() {
        return user_identify_thumb;
    }

    public String getOrg_identify() {
        return org_identify;
    }

    public String getOrg_identify_thumb() {
        return org_identify_thumb;
    }

    public String getOrganization() {
        return organization;
    }

    public String getPosition() {
        return position;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the array itself, so a caller that writes into it changes this card.
     */
    public String[] getWork_album() {
        return work_album;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public String getAddress() {
        return address;
    }

    public String getAddr_no() {
        return addr_no;
    }

    public String getIntroduction() {
        return introduction;
    }
}
