package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.ThemeListResponse;

/**
 * 主题视图
 */
public interface ThemeView extends BaseView {
    /**
     * 显示主题列表
     * @param themeListResponse 显示主题列表数据
     */
    void showThemes(ThemeListResponse themeListResponse);

    /**
     * 显示加载图层
     * @param enable 是否显示
     */
    void setLoading(boolean enable);


    /**
     * 第二次加载 时显示
     * @param state 进度阶段：0 开始，1 下载中，2 完成
     * @param progress 进度
     */
    void showProgress2(int state, float progress);

    /**
     * 重新加载时调用
     */
    void onRetry();
}
