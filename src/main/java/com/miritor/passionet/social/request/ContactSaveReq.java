/*
 * Holds a phone number and a free-form data string for saving a contact.
 */
package com.miritor.passionet.social.request;

public class ContactSaveReq {

    public String tel;
    public String data;

    public ContactSaveReq(String tel, String data) {
        this.tel = tel;
        this.data = data;
    }
}
