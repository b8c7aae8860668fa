/*
 * Envelope that every reply is parsed into; BaseCallback treats status 0 as success.
 */
package com.miritor.passionet.commonsdk.http;

public class ResponseBody<T> {

    public int status;
    public String msg;
    public T data;
}
