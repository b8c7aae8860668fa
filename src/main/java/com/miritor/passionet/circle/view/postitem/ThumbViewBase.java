/*
 * Shared base for the thumbnail views, adding one click path that drops fast repeated clicks and
 * otherwise passes the post and tapped index to the inherited listener.
 */
package com.miritor.passionet.circle.view.postitem;

import android.content.Context;
import android.view.View;

import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;

/**
 * 缩略图基类
 */
abstract class ThumbViewBase extends PostItemView {

    ThumbViewBase(Context context, View view, int type) {
        super(context, view, type);
    }

    /**
     * 通知监听者附件被点击（忽略快速重复点击）
     *
     * @param index 附件索引
     */
    void updateLikeState(int index) {
        if (ViewClickDebouncer.isFastClick()) {
            return;
        }
        if (listener != null) {
            // The callback invoked is onDislikeClick; a null listener makes the click a no-op
            // after the debounce check.
            listener.onDislikeClick(post, index);
        }
    }

}
