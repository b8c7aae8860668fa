/*
 * Location favorite content with a title, descriptive text, a message, longitude, latitude and a
 * URL.
 */
package com.netease.nim.uikit.common.collection.model;

public class CollectionLocation {

    public String title;
    public String content;
    public String msg;
    public double lng;
    public double lat;
    public String url;

}
