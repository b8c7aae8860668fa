/*
 * Holds one phone number, tel, for shielding that contact.
 */
package com.miritor.passionet.social.request;

public class ContactShieldReq {

    public String tel;

    public ContactShieldReq(String tel) {
        this.tel = tel;
    }
}
