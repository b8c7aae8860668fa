/*
 * Describes an organization business card: card number, work-ID image and thumbnail, organization,
 * position, contact details, photo album, coordinates, address and introduction. One constructor
 * takes all thirteen values, and each value has a plain getter and setter with no validation.
 * Coordinates are kept as strings, so callers parse them before use. The toString output starts
 * with ResWorkInfoCard, which is the label that appears in logs.
 */
package com.miritor.passionet.social.model;

import java.util.Arrays;

public class ResBussinessDetailCard {

    private long cardNo;
    private String org_identify;   // 工作证件原图
    private String org_identify_thumb; // 工作证件缩略图
    private String organization;   // 机构
    private String position;       // 职称
    private String phone;      // 机构电话
    private String email;      // 机构邮箱
    /**
     * Nothing in this class enforces the non-empty rule. The array reference is stored as given,
     * so later changes the caller makes to the array show up on this card.
     */
    private String[] work_album;   // 工作相册,不能为空,第一个为缩略图
    private String lon;        // 经度
    private String lat;        // 维度
    private String address;    // 地址
    private String addr_no;        // 门牌号
    private String introduction;   // 机构简介

    /**
     * Stores every argument as given, in field order. With this many adjacent String parameters,
     * two swapped arguments still compile without any error.
     */
    public ResBussinessDetailCard(long cardNo, String org_identify, String org_identify_thumb, String organization, String position, String phone, String email, String[] work_album, String lon, String lat, String address, String addr_no, String introduction) {
        this.cardNo = cardNo;
        this.org_identify = org_identify;
        this.org_identify_thumb = org_identify_thumb;
        this.organization = organization;
        this.position = position;
        this.phone = phone;
        this.email = email;
        this.work_album = work_album;
        this.lon = lon;
        this.lat = lat;
        this.address = address;
        this.addr_no = addr_no;
        this.introduction = introduction;
    }

    public long getCardNo() {
        return cardNo;
    }

    public void setCardNo(long cardNo) {
        this.cardNo = cardNo;
    }

    public String getOrg_identify() {
        return org_identify;
    }

    public void setOrg_identify(String org_identify) {
        this.org_identify = org_identify;
    }

    public String getOrg_identify_thumb() {
        return org_identify_thumb;
    }

    public void setOrg_identify_thumb(String org_identify_thumb) {
        this.org_identify_thumb = org_identify_thumb;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the stored array itself, not a copy, so writing through the result changes this
     * card.
     */
    public String[] getWork_album() {
        return work_album;
    }

    /**
     * Keeps the caller's array reference instead of copying it.
     */
    public void setWork_album(String[] work_album) {
        this.work_album = work_album;
    }

    /**
     * Returns longitude as raw text. Parsing it is up to the caller: Double.parseDouble("116.39")
     * gives 116.39, and the call throws on null or non-numeric text.
     */
    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddr_no() {
        return addr_no;
    }

    public void setAddr_no(String addr_no) {
        this.addr_no = addr_no;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Arrays.toString prints the album elements, for example [a.jpg, b.jpg], instead of an
     * identity hash, and prints null for a null album.
     */
    @Override
    public String toString() {
        return "ResWorkInfoCard{" +
                "cardNo=\'" + cardNo + '\'' +
                ", org_identify=\'" + org_identify + '\'' +
                ", org_identify_thumb=\'" + org_identify_thumb + '\'' +
                ", organization=\'" + organization + '\'' +
                ", position=\'" + position + '\'' +
                ", phone=\'" + phone + '\'' +
                ", email=\'" + email + '\'' +
                ", work_album=" + Arrays.toString(work_album) +
                ", lon=\'" + lon + '\'' +
                ", lat=\'" + lat + '\'' +
                ", address=\'" + address + '\'' +
                ", addr_no=\'" + addr_no + '\'' +
                ", introduction=\'" + introduction + '\'' +
                '}';
    }
}
