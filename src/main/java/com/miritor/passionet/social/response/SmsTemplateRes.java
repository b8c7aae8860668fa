/*
 * Public-field carrier for an SMS invitation; unlike ShareRes, template here is a plain String.
 */
package com.miritor.passionet.social.response;

public class SmsTemplateRes {
    /**
     * inviteCode : 72560
     * amount : 10
     * expiration : 14
     */

    public String mobile;
    public String inviteCode;
    public int amount;
    public String inviteUrl;
    public String template;
    public String expiration;
    public int inviteType;

}
