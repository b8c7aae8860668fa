/*
 * File favorite content: extension, size, name, download URL and md5 value.
 */
package com.netease.nim.uikit.common.collection.model;

public class CollectionFile {

    public String ext;
    public long size;
    public String name;
    public String url;
    public String md5;

}
