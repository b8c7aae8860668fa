/*
 * Pairs a QR payload's type tag, such as TYPE_IM_ACCOUNT, with its data string.
 */
package com.miritor.passionet.mvp.model;

public class QRCodeModel {
    public static final String TYPE_IM_ACCOUNT = "myCode";
    public String type;
    public String data;
}
