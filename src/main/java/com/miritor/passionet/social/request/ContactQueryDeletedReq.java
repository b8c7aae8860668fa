/*
 * Holds a single flag, which starts as true, for querying deleted contacts.
 */
package com.miritor.passionet.social.request;

public class ContactQueryDeletedReq {
    public boolean flag = true;
}
