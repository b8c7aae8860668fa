package com.miritor.passionet.mvp.model.response;

/**
 * Update check response; urgentLevel holds one of the constants below.
 */
public class NewVersionRes {
    public static final int NO_NEED_TO_UPGRADE = 0;
    public static final int OPTIONAL_UPGRADE = 1;
    public static final int RECOMMENDED_UPGRADE = 2;
    public static final int FORCED_UPGRADE = 3;

    public String newVersion;  //最新版本
    public String releaseLog; //变更日志
    public String link; //整版下载链接
    public String platform; //应用平台android或ios
    public String requiredOsVersion; //要求操作系统版本
    public int buildCode;//内部版本号

    public String size; //大小
    public String releaseDate; //发布时间
    public int urgentLevel; //紧急级别0 无所谓 1可选 2 建议 3强制
    /**
     * Seconds to wait before reminding again.
     */
    public long remindSeconds; //重复提醒时间间隔秒

}
