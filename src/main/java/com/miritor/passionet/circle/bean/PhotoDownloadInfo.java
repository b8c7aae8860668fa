/*
 * Plain field holder with no behaviour: a fingerprint, name, size, path and one or more thumbnail
 * paths.
 */
package com.miritor.passionet.circle.bean;

import java.util.List;

/**
 * 服务器上的文件信息（按指纹对应）
 */

public class PhotoDownloadInfo {

    public String fingerprint;

    public String name;

    public long size;

    public String path;

    public String thumbPath;

    public List<String> thumbPaths;
}
