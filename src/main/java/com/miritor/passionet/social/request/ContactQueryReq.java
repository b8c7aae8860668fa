/*
 * Holds one phone number, tel, for a contact lookup, set only through the constructor.
 */
package com.miritor.passionet.social.request;

public class ContactQueryReq {
    public String tel;

    public ContactQueryReq(String tel) {
        this.tel = tel;
    }
}
