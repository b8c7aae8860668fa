/*
 * Holds a single flag, which starts as true, for querying shielded contacts.
 */
package com.miritor.passionet.social.request;

public class ContactQueryShieldReq {
    public boolean flag = true;
}
