/*
 * Holds one card's details as fifteen values, all passed to a single constructor and then exposed
 * through one getter and one setter per field. Most values are kept as strings, including the
 * coordinates and the creation time, so no parsing or range check happens here. The album is a
 * string array held by reference, and toString renders its contents through Arrays.toString.
 */
package com.miritor.passionet.mvp.model.response;

import java.util.Arrays;

public class ResWorkInfoCard {
    /**
     * A primitive long, so an unset card number reads as 0 rather than null.
     */
    private long   cardNo;
    private String org_identify;
    private String name;
    private String org_identify_thumb;
    private String organization;
    private String position;
    private String phone;
    private String email;
    /**
     * May be null or empty, and callers that iterate it need to handle both cases.
     */
    private String[] work_album;
    /**
     * Longitude and latitude stay as text, so any numeric use needs the caller to parse them and
     * to handle values that do not parse.
     */
    private String lon;
    private String lat;
    private String address;
    private String addr_no;
    private String introduction;
    private String createTime;


    /**
     * Thirteen of the fifteen parameters are String, so swapping two of them, say phone and email,
     * still compiles and quietly stores each value in the other's field. The order is cardNo,
     * org_identify, name, org_identify_thumb, organization, position, phone, email, work_album,
     * lon, lat, address, addr_no, introduction, createTime.
     */
    public ResWorkInfoCard(long cardNo, String org_identify, String name, String org_identify_thumb, String organization, String position, String phone, String email, String[] work_album, String lon, String lat, String address, String addr_no, String introduction, String createTime) {
        this.cardNo = cardNo;
        this.org_identify = org_identify;
        this.name = name;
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
        this.createTime = createTime;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
     * Returns the same array the card holds, so writing into it also changes the card's album.
     */
    public String[] getWork_album() {
        return work_album;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so the caller's later writes show up
     * here.
     */
    public void setWork_album(String[] work_album) {
        this.work_album = work_album;
    }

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the album's elements, or null for a null array, instead of the
        // array's identity hash.
        return "ResWorkInfoCard{" +
                "cardNo=" + cardNo +
                ", org_identify='" + org_identify + '\'' +
                ", org_identify_thumb='" + org_identify_thumb + '\'' +
                ", organization='" + organization + '\'' +
                ", position='" + position + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", work_album=" + Arrays.toString(work_album) +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                ", address='" + address + '\'' +
                ", addr_no='" + addr_no + '\'' +
                ", introduction='" + introduction + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
