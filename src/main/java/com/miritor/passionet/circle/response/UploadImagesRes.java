/*
 * Holds an upload host and the download paths for the uploaded images.
 */
package com.miritor.passionet.circle.response;

import com.miritor.passionet.circle.bean.PhotoDownloadInfo;

import java.util.List;

public class UploadImagesRes {
    public String host;
    public List<PhotoDownloadInfo> paths;
}
