/*
 * Response of an avatar upload; it gives the host and the two paths separately, and nothing here
 * joins them into a full address.
 */
package com.miritor.passionet.mvp.model.response;

/**
 * Where an uploaded avatar is served: host plus the path of the picture and of its thumbnail.
 */
public class ResUploadAvator {
    private String host;
    private String path;
    private String thumbPath;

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
