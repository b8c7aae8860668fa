/*
 * Plain data holder of five public String fields, without any methods.
 */
package com.miritor.passionet.commonsdk.http.res;

public class SogouTranslateRes {

    public String query;
    public String translation;
    public String errorCode;
    public String detect;
    public String zly;
}
