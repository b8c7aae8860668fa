package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 上传图片的效果
 */
public interface ImageUploadView extends BaseView {
    /**
     * 更新图片上传进度
     * @param localPath 本地图片地址
     * @param total 图片总数
     * @param index 图片序号
     */
    void showUploadProgress(String localPath, int total, int index, boolean failed);

    /**
     * 显示图片上传结果
     * @param success 图片上传是否成功
     * @param top100 图片远程地址
     * @param top100h100 图片远程地址
     * @param top192 图片远程地址
     */
    void showUploadResult(boolean success, String top100, String top100h100, String top192);

    /**
     * 开启加载图层
     * @param enable 是否加载
     */
    void setLoading(boolean enable);
}
