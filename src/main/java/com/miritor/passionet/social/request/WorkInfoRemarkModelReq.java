/*
 * Models a friend's work details as fifteen nullable String fields. The class is Serializable and
 * has a no-argument constructor, so an instance can be created empty and filled afterwards. Code
 * can build it either in one call through the full constructor or step by step through the
 * setters. Only some fields have accessors: mobile can be set but not read here, and
 * user_identify, user_identify_thumb, org_identify and org_identify_thumb are reachable only
 * through the full constructor.
 */
package com.miritor.passionet.social.request;

import java.io.Serializable;

/**
 * Work info kept with a friend's remark; it travels as a JSON string (workdata).
 */
public class WorkInfoRemarkModelReq implements Serializable {

    /**
     * user_identify and user_identify_thumb have neither a getter nor a setter in this class. They
     * are filled only by the full constructor or by field-level deserialization.
     */
    private String user_identify;
    private String user_identify_thumb;
    private String name;
    private String mobile;
    /**
     * org_identify and org_identify_thumb, like the user_identify pair, have no accessors here.
     */
    private String org_identify;
    private String org_identify_thumb;
    private String organization;
    private String position;
    private String phone;
    private String email;
    private String address;
    private String addr_no;
    private String introduction;
    /**
     * Longitude and latitude are kept as text rather than numbers. They hold exactly what was set,
     * including null or an empty string, and are never parsed or range-checked here.
     */
    private String lon;
    private String lat;

    /**
     * Leaves every field null, so a reader of a fresh instance gets null from every getter until
     * the matching setter runs.
     */
    public WorkInfoRemarkModelReq() {
    }

    /**
     * Every parameter is a String, so two swapped arguments (say phone and mobile) compile
     * silently. Keep the order from user_identify through lat.
     */
    public WorkInfoRemarkModelReq(String user_identify, String user_identify_thumb, String name, String mobile, String org_identify, String org_identify_thumb, String organization, String position, String phone, String email, String address, String addr_no, String introduction, String lon, String lat) {
        this.user_identify = user_identify;
        this.user_identify_thumb = user_identify_thumb;
        this.name = name;
        this.mobile = mobile;
        this.org_identify = org_identify;
        this.org_identify_thumb = org_identify_thumb;
        this.organization = organization;
        this.position = position;
        this.phone = phone;
        this.email = email;
        this.address = address;
        this.addr_no = addr_no;
        this.introduction = introduction;
        this.lon = lon;
        this.lat = lat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The only write path for mobile after construction. No getter exists, so the value is visible
     * only where the fields are read directly.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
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
}
