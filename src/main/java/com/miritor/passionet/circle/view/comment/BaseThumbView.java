/*
 * Common parent of the thumb layouts; relays taps on a thumb to the comment listener.
 */
package com.miritor.passionet.circle.view.comment;

import android.content.Context;
import android.view.View;

import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;

/**
 * Base class of all thumb views
 *
 * @see AttachmentThumbFactory
 */
abstract class BaseThumbView extends BaseCommentItem {

    BaseThumbView(Context context, View commentRootView, int mode) {
        super(context, commentRootView, mode);
    }

    /**
     * Calls listener.onSecondaryCommentClick with the inherited comment and the tapped position.
     * The call is dropped on a fast click, when mode is 4, or when no listener is set.
     */
    void createTotalCountView(int position) {
        if (!ViewClickDebouncer.isFastClick() && mode != 4 && listener != null) {
            listener.onSecondaryCommentClick(comment, position);
        }
    }
}
