/*
 * Public-field carrier for invitation sharing data; expiry values are strings, and amount and
 * inviteType are ints.
 */
package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.Template;

public class ShareRes {
    /**
     * expiration : 14
     * expireSeconds : 1207974400
     * inviteCode : 32102
     * amount : 10
     */

    public String expiration;
    public String expireSeconds;
    public String inviteCode;
    public int amount;
    public String inviteUrl;
    public Template template;
    public int inviteType;

}
