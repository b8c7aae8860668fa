/*
 * Read-only description of a theme package. All five fields are private with no setters or
 * constructor, so they are only filled by code that writes fields directly, such as
 * reflection-based JSON parsing. Until then every getter returns null, or 0 for the version.
 */
package com.miritor.passionet.social.response;

/**
 * 主题包: name ("white_theme" is the built-in one), version, the package at host + path and its
 * thumbnail at host + thumbPath.
 */
public class AppThemeResponse {

    private String name;

    /**
     * An int, so a missing value reads as 0 rather than null.
     */
    private int version;

    private String host;

    private String path;

    private String thumbPath;

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }
}
