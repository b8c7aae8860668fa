package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.WorkAlbum;

import java.util.List;

/**
 * Reports a deleted work album by id, and the user's work albums.
 */
public interface WorkAlbumView extends BaseView {
    /**
     * 显示作品集数量
     * @param success 是否成功
     * @param albumId 被删除的作品集id
     */
    void showAlbumCount(boolean success, long albumId);

    /**
     * 显示用户的工作相册
     * @param success 是否成功
     * @param albums 相册列表
     */
    void showWorkAlbums(boolean success, List<WorkAlbum> albums);
}
