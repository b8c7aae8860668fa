package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.GroupPhoto;

import java.util.List;

/**
 * The photo list comes with whether more pages remain and whether it replaces the shown list.
 */
public interface GroupPhotoView extends BaseView {

    /**
     * 显示群相片
     */
    void showGroupPhoto(boolean success, GroupPhoto photo);
    /**
     * 显示群相片
     */
    void showGroupPhotos(boolean hasMore, boolean refresh, List<GroupPhoto> photos);

    /**
     * 隐藏加载
     */
    void hideLoading();
}
