package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.PhotoDownloadInfo;

import java.util.ArrayList;

/**
 * Same shape as the download view; the interval is the wait between saving consecutive photos.
 */
public interface PhotoSaveView extends BaseView{
    /**
     * 显示照片下载相关数据
     * @param success 是否成功
     * @param saveIntervalTime 保存间隔时间
     * @param savePhotoUrls 需要保存的图片列表
     */
    void showPhotoDownloads(boolean success, long saveIntervalTime,
                            ArrayList<PhotoDownloadInfo> savePhotoUrls);

    /**
     *是否显示加载对话框
     * @param show
     */
    void setLoading(boolean show);
}
