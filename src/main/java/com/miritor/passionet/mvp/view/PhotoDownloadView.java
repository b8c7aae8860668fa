/*
 * Callbacks for downloading photos: loading, progress per item with its index and the total,
 * errors, and a final result carrying the upload time and the picture list.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.PhotoDownloadInfo;

import java.util.ArrayList;

public interface PhotoDownloadView extends BaseView {
    void showDownloadResult(boolean success, long uploadTime, ArrayList<PhotoDownloadInfo> pictures);

    void showError(String message);

    void showLoading();

    void showProgress(String message, int index, int total);

    void hideLoading();
}
