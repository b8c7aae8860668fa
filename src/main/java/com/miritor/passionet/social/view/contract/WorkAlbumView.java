package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.WorkAlbum;

import java.util.List;

/**
 * The count is shown differently depending on whether users are viewing their own album.
 */
public interface WorkAlbumView extends BaseView {
    /**
     * 显示作品集数量
     * @param isMine 是否是自己查看作品集
     * @param count 数量
     */
    void showAlbumCount(boolean isMine, long count);

    /**
     * 显示用户的工作相册
     * @param loadMore 列表是否加载更多
     * @param albums 相册列表
     */
    void showWorkAlbums(boolean loadMore, List<WorkAlbum> albums);
}
