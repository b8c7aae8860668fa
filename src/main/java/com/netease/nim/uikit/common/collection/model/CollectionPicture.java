/*
 * Picture favorite content with width, height, extension, name, full and thumbnail URLs, byte size
 * and md5; it is Serializable, so it can be put into an Intent extra.
 */
package com.netease.nim.uikit.common.collection.model;

import java.io.Serializable;

public class CollectionPicture implements Serializable{

    public int w;
    public int h;
    public String ext;
    public String url;
    public String name;
    public String thumb;
    public long size;
    public String md5;

}
