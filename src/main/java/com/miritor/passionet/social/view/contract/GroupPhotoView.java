package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.GroupPhoto;

import java.util.List;

/**
 * The better flag is passed alongside the photo list; its meaning is set by the caller.
 */
public interface GroupPhotoView extends BaseView {

    /**
     * 显示群相片
     */
    void showGroupPhoto(boolean success, GroupPhoto photo);
    /**
     * 显示群相片
     */
    void showGroupPhotos(boolean success, boolean better, List<GroupPhoto> photos);

    /**
     * 隐藏加载
     */
    void hideLoading();
}
