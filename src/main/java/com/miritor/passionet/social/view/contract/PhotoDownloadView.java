package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.PhotoDownloadInfo;

import java.util.ArrayList;

/**
 * 加载照片下载间的间隔时间
 */

public interface PhotoDownloadView extends BaseView{
    /**
     * 显示照片下载相关数据
     * @param success 是否成功
     * @param downloadIntervalTime 下载间隔时间
     * @param downloadPhotoUrls 需要下载的图片列表
     */
    void showPhotoDownloads(boolean success, long downloadIntervalTime,
                            ArrayList<PhotoDownloadInfo> downloadPhotoUrls);

    /**
     *是否显示加载对话框
     * @param show
     */
    void setLoading(boolean show);
}
