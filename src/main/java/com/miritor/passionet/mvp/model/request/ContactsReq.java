/*
 * Request holder carrying a user type code and a contacts string.
 */
package com.miritor.passionet.mvp.model.request;

public class ContactsReq {
    public int userType;
    public String contacts;

}
