/*
 * Request body for a new work card. It has no card number and uses org_identify fields where
 * ReqWorkEdit uses user_identify ones. Coordinates are Strings, and lat comes before lon in the
 * constructor, the reverse of ReqWorkEdit.
 */
package com.miritor.passionet.mvp.model.request;

/**
 * A new work card: icon, person, company, job, contact and place.
 */
public class ReqWorkInfo {
    private String org_identify;
    private String org_identify_thumb;
    private String name;
    private String organization;
    private String position;
    private String phone;
    private String email;
    private String lat;
    private String lon;
    private String address;
    private String addr_no;
    private String introduction;

    public ReqWorkInfo(String org_identify, String org_identify_thumb, String name, String organization, String position, String phone, String email, String lat, String lon, String address, String addr_no, String introduction) {
        this.org_identify = org_identify;
        this.org_identify_thumb = org_identify_thumb;
        this.name = name;
        this.organization = organization;
        this.position = position;
        this.phone = phone;
        this.email = email;
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        this.addr_no = addr_no;
        this.introduction = introduction;
    }
}
