/*
 * Chooses a thumbnail layout from a post's attachments and builds the matching view.
 * resolveThumbType counts attachments of type 1 or 3 and maps that count, plus a single file's
 * proportions, to a ThumbType value. createThumbView maps the value back to a ThumbType and looks
 * up the view class in a static table. It then calls that class's constructor by reflection with
 * the context, layout view and item type. createThumbViewForPost chains the two steps.
 */
package com.miritor.passionet.circle.view.postitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.ArrayMap;
import android.view.View;

import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.commonsdk.util.LogUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 附件视图工厂
 */
public class ThumbViewFactory {

    /**
     * Filled once in the static block, with one class per ThumbType; each listed class declares a
     * single (Context, View, int) constructor, which createThumbView relies on.
     */
    private static final ArrayMap<ThumbType, Class<? extends PostItemView>> viewClasses = new ArrayMap<>();

    static {
        viewClasses.put(ThumbType.THUMB_SINGLE_VERTICAL, SingleVerticalThumbView.class);
        viewClasses.put(ThumbType.THUMB_SINGLE_HORIZONTAL, SingleHorizontalThumbView.class);
        viewClasses.put(ThumbType.THUMB_TWO_COLUMNS, TwoColumnsThumbView.class);
        viewClasses.put(ThumbType.THUMB_THREE_COLUMNS, ThreeColumnsThumbView.class);
    }

    /**
     * 计算显示附件类型
     *
     * @param post 动态内容
     * @return type
     */
    public static int resolveThumbType(Post post) {
        // 分离出图片(1)和视频(3)
        List<Attachment> visualFiles = new ArrayList<>();
        // A null or empty list yields a count of 0, which falls to the default branch and returns
        // the horizontal single type.
        if (post.attachs != null && !post.attachs.isEmpty()) {
            for (Attachment attachment : post.attachs) {
                if (attachment.type == 1 || attachment.type == 3) {
                    visualFiles.add(attachment);
                }
            }
        }
        int count = visualFiles.size();
        switch (count) {
            // 单张图片/视频
            case 1: {
                Attachment file = visualFiles.get(0);
                // A height of 0 or less counts as square, and a square file is horizontal because
                // the test is >= 1.
                float widthDivHeight = file.height > 0 ? file.weight / file.height : 1;
                if (widthDivHeight >= 1) {
                    // 横向缩略图
                    return ThumbType.THUMB_SINGLE_HORIZONTAL.getType();
                } else {
                    // 竖向缩略图
                    return ThumbType.THUMB_SINGLE_VERTICAL.getType();
                }
            }
            // 2栏：2图1行，4图2行
            case 2:
            case 4:
                return ThumbType.THUMB_TWO_COLUMNS.getType();
            default:
                // 3图或5图以上显示为3栏
                if (count >= 3) {
                    return ThumbType.THUMB_THREE_COLUMNS.getType();
                } else {
                    // 默认显示一个容器
                    return ThumbType.THUMB_SINGLE_HORIZONTAL.getType();
                }
        }
    }

    /**
     * 创建具体缩略图显示对象
     *
     * @param context    上下文环境
     * @param layoutView 布局视图
     * @param itemType   显示动态项的类型
     * @param thumbType  缩略图的类型
     * @return 缩略图视图
     */
    public static PostItemView createThumbView(@NonNull Context context, @NonNull View layoutView, int itemType, int thumbType) {
        // An unknown value maps to the vertical single type through typeOfValue's fallback, so the
        // lookup always finds a class.
        Class<? extends PostItemView> viewClass = viewClasses.get(ThumbType.typeOfValue(thumbType));
        // The first declared constructor is made accessible whatever its visibility; the arguments
        // below must match its (Context, View, int) signature.
        Constructor<?> ctor = viewClass.getDeclaredConstructors()[0];
        ctor.setAccessible(true);
        PostItemView itemView = null;
        try {
            itemView = (PostItemView) ctor.newInstance(context, layoutView, itemType);
        } catch (Exception e) {
            // Any reflection failure is only logged, after which null is returned, so callers must
            // handle a null view.
            LogUtil.logWarn(e.getMessage());
        }
        return itemView;
    }

    /**
     * 创建具体缩略图显示对象
     *
     * @param context    上下文环境
     * @param layoutView 布局视图
     * @param itemType   显示动态项的类型
     * @param post       指定动态项对象
     * @return 缩略图视图
     */
    public static PostItemView createThumbViewForPost(@NonNull Context context, @NonNull View layoutView, int itemType, @NonNull Post post) {
        return createThumbView(context, layoutView, itemType, resolveThumbType(post));
    }

    /**
     * 显示样式类型
     */
    enum ThumbType {
        // 竖向单张
        THUMB_SINGLE_VERTICAL(1),
        // 横向单张
        THUMB_SINGLE_HORIZONTAL(2),
        // 2栏：2图1行，4图2行
        THUMB_TWO_COLUMNS(3),
        // 3栏，最多显示9图
        THUMB_THREE_COLUMNS(4);
        private int type;

        ThumbType(int type) {
            this.type = type;
        }

        final int getType() {
            return type;
        }

        static ThumbType typeOfValue(int type) {
            for (ThumbType thumbType : ThumbType.values()) {
                if (thumbType.getType() == type) {
                    return thumbType;
                }
            }
            // Fallback for any value outside 1 to 4.
            return ThumbType.THUMB_SINGLE_VERTICAL;
        }
    }
}
