/*
 * Audio favorite content with size, duration, URL and md5; ext defaults to "aac" unless it is set.
 */
package com.netease.nim.uikit.common.collection.model;

public class CollectionAudio {

    public long size;
    public String ext = "aac";
    public long dur;
    public String url;
    public String md5;

}
