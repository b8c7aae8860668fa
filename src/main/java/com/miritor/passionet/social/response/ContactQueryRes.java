/*
 * Pairs a tel string with a data string from a contact query.
 */
package com.miritor.passionet.social.response;

public class ContactQueryRes {

    public String tel;
    public String data;
}
