/*
 * Request body for editing a work card, identified by the numeric cardNo; every other field is a
 * String set once in the constructor. The constructor takes lon before lat, while ReqWorkInfo's
 * takes lat before lon, so callers must mind the order.
 */
package com.miritor.passionet.mvp.model.request;

/**
 * Changes to an existing work card (by cardNo).
 */
public class ReqWorkEdit {
    private long cardNo;
    private String user_identify;
    private String user_identify_thumb;
    private String name;
    private String organization;
    private String position;
    private String phone;
    private String email;
    private String lon;
    private String lat;
    private String address;
    private String addr_no;
    private String introduction;

    public ReqWorkEdit(long cardNo, String user_identify, String user_identify_thumb, String name, String organization, String position, String phone, String email, String lon, String lat, String address, String addr_no, String introduction) {
        this.cardNo = cardNo;
        this.user_identify = user_identify;
        this.user_identify_thumb = user_identify_thumb;
        this.name = name;
        this.organization = organization;
        this.position = position;
        this.phone = phone;
        this.email = email;
        this.lon = lon;
        this.lat = lat;
        this.address = address;
        this.addr_no = addr_no;
        this.introduction = introduction;
    }
}
