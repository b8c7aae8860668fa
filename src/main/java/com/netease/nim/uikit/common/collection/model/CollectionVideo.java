/*
 * Video favorite content with dimensions, duration, video and thumbnail URLs, size and md5; it is
 * Serializable, so the video holder can hand it to the player in an Intent.
 */
package com.netease.nim.uikit.common.collection.model;

import java.io.Serializable;

public class CollectionVideo implements Serializable{
    public int w;
    public int h;
    public String ext;
    public long dur;
    public String url;
    public String thumb;
    public long size;
    public String md5;


}
