/*
 * Read-only description of one attachment: a type code, name, bytes kept as a String, height,
 * weight, seconds, path and thumb, each with a getter and none with a setter.
 */
package com.miritor.passionet.circle.response;

/**
 * 我的评论里的附件
 */

public class MyCommentAttachsRes {

    private int type;

    private String name;

    private String bytes;

    private int height;

    private int weight;

    private int seconds;

    private String path;

    private String thumb;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getBytes() {
        return bytes;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public int getSeconds() {
        return seconds;
    }

    public String getPath() {
        return path;
    }

    public String getThumb() {
        return thumb;
    }
}
