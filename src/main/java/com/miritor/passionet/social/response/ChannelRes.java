/*
 * Holds a channel's number, name and code as private fields.
 */
package com.miritor.passionet.social.response;

public class ChannelRes {
    private int num;
    private String name;
    private String code;
}
