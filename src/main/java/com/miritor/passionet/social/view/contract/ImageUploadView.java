package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 上传图片的效果
 */
public interface ImageUploadView extends BaseView {
    /**
     * 更新图片上传进度
     * @param path 本地图片地址
     * @param width 图片宽度
     * @param height 图片高度
     */
    void showUploadProgress(String path, int width, int height, boolean isGif);

    /**
     * 显示图片上传结果
     * @param success 图片上传是否成功
     * @param url 图片远程地址
     * @param thumbUrl 缩略图远程地址
     * @param fingerprint 图片指纹
     */
    void showUploadResult(boolean success, String url, String thumbUrl, String fingerprint);

    /**
     * 开启加载图层
     * @param enable 是否加载
     */
    void setLoading(boolean enable);
}
