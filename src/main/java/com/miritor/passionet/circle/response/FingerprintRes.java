/*
 * Holds a host, a list of photo download paths, and the fingerprints listed as unknown.
 */
package com.miritor.passionet.circle.response;

import com.miritor.passionet.circle.bean.PhotoDownloadInfo;

import java.util.List;

/**
 * 告诉后台你当前拥有的图片指纹信息，后台会反馈出来你不知道的图片指纹信息
 */

public class FingerprintRes {
    public String host;
    public List<PhotoDownloadInfo> paths;
    public List<String> unknownFingerprint;
}
