/*
 * Picks one of four thumb layouts for a comment from how many image and video attachments it has,
 * then builds the matching view class by reflection. getThumbType reduces the comment to an int
 * code, ThumbType maps that code back to an enum constant, and the static typeToView table turns
 * the constant into a class. Its first declared constructor is then called with (Context, View,
 * int). The comment-based createThumbView simply chains these steps.
 */
package com.miritor.passionet.circle.view.comment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.ArrayMap;
import android.view.View;

import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.commonsdk.util.LogUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Get appropriate thumbs for an attachment list
 *
 * @see BaseThumbView
 */
public class AttachmentThumbFactory {

    /**
     * Each constant carries the int code that getThumbType returns and createThumbView accepts, so
     * valid codes are 1 to 4.
     */
    enum ThumbType {
        THUMB_SINGLE_VERTICAL(1),
        THUMB_SINGLE_HORIZONTAL(2),
        THUMB_TWO_COLUMNS(3),
        THUMB_THREE_COLUMNS(4);

        private int type;

        ThumbType(int type) {
            this.type = type;
        }

        final int getType() {
            return type;
        }

        /**
         * Linear search over the constants; any code outside 1 to 4 falls back to
         * THUMB_SINGLE_VERTICAL instead of failing.
         */
        static ThumbType typeOfValue(int typeValue) {
            for (ThumbType backgroundType : ThumbType.values()) {
                if (backgroundType.getType() == typeValue) {
                    return backgroundType;
                }
            }
            return THUMB_SINGLE_VERTICAL;
        }
    }

    /**
     * Filled once in the static block with an entry for every ThumbType, so the lookup in
     * createThumbView finds a class for any code typeOfValue returns.
     */
    private static final ArrayMap<ThumbType, Class<? extends BaseCommentItem>> typeToView = new ArrayMap<>();

    static {
        typeToView.put(ThumbType.THUMB_SINGLE_VERTICAL, SinglePortraitThumb.class);
        typeToView.put(ThumbType.THUMB_SINGLE_HORIZONTAL, SingleLandscapeThumb.class);
        typeToView.put(ThumbType.THUMB_TWO_COLUMNS, TwoColumnsThumb.class);
        typeToView.put(ThumbType.THUMB_THREE_COLUMNS, ThreeColumnsThumb.class);
    }

    /**
     * Counts only type 1 and 3 attachments. With exactly one, the integer width/height decides:
     * 1920x1080 gives 1 (horizontal), 1080x1920 gives 0 (vertical), and 1000x1001 also gives 0, so
     * only width >= height counts as landscape. A height of 0 keeps ratio 1, meaning horizontal.
     * Two or four give two columns, three or five and up give three columns. None, including a
     * null attachs list, falls through to single horizontal.
     */
    public static int getThumbType(Comment comment) {
        List<Attachment> attachments = new ArrayList<>();
        if (comment.attachs != null && !comment.attachs.isEmpty()) {
            for (Attachment attachment : comment.attachs) {
                // only images (1) and videos (3) get a thumb
                if (attachment.type == 1
                        || attachment.type == 3) {
                    attachments.add(attachment);
                }
            }
        }
        int commentCount = attachments.size();
        if (commentCount == 1) {
            Attachment attachment = attachments.get(0);
            int ratio = 1;
            if (attachment.height > 0) {
                ratio = attachment.weight / attachment.height;
            }
            if (ratio >= 1) {
                return ThumbType.THUMB_SINGLE_HORIZONTAL.getType();
            } else {
                return ThumbType.THUMB_SINGLE_VERTICAL.getType();
            }
        } else {
            int attachCount = attachments.size();
            if (attachCount == 2 || attachCount == 4) {
                return ThumbType.THUMB_TWO_COLUMNS.getType();
            } else if (attachCount >= 3) {
                return ThumbType.THUMB_THREE_COLUMNS.getType();
            }
        }

        return ThumbType.THUMB_SINGLE_HORIZONTAL.getType();
    }

    /**
     * The code goes through typeOfValue, so an unknown code yields a portrait thumb. Each of the
     * four mapped thumb classes declares exactly one constructor taking (Context, View, int),
     * which index 0 relies on. Any exception from newInstance is logged and null is returned, so
     * callers must handle null.
     */
    public static BaseCommentItem createThumbView(@NonNull Context context, @NonNull View commentRootView, int mode, int type) {
        Class<? extends BaseCommentItem> clazz = typeToView.get(ThumbType.typeOfValue(type));
        // 默认使用第一个构造函数
        Constructor<?> constructor = clazz.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        try {
            return (BaseCommentItem) constructor.newInstance(context, commentRootView, mode);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        return null;
    }

    /**
     * The comment must be non-null because getThumbType reads its attachs field directly.
     */
    public static BaseCommentItem createThumbView(@NonNull Context context, @NonNull View commentRootView, int mode, @NonNull Comment comment) {
        return createThumbView(context, commentRootView, mode, getThumbType(comment));
    }
}
