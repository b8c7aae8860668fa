/*
 * Plain holder for a theme resource's local path, file name and version.
 */
package com.miritor.passionet.commonsdk.model;

public class AppTheme {
    /**
     * 本地化路径
     */
    public String localPath;
    /**
     * 资源文件名
     */
    public String fileName;
    /**
     * 资源版本
     */
    public int version;
}
