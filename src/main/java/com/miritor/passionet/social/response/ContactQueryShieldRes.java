/*
 * Returns a contact-query result as one public list of tel strings.
 */
package com.miritor.passionet.social.response;

import java.util.List;

public class ContactQueryShieldRes {

    public List<String> aryTels;
}
