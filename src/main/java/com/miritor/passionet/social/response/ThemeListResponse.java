package com.miritor.passionet.social.response;

import java.util.List;

/**
 * 移动端主题包response
 */

public class ThemeListResponse {

    /**
     * themeList : AppTheme.id    主题包Id
     * AppTheme.themeName 主题包名称
     * <p>
     * AppTheme.packageName 主题包名称
     * AppTheme.version 版本号
     * AppTheme.packageSize 主题包包大小
     * AppTheme.download 主题包下载地址
     * AppTheme.checksum 主题包校验码
     */

    private List<AppThemeResponse> themeList;


    /**
     * May return null when the response carried no themeList; callers must check before iterating.
     */
    public List<AppThemeResponse> getThemeList() {
        return themeList;
    }

    public void setThemeList(List<AppThemeResponse> themeList) {
        this.themeList = themeList;
    }

}
