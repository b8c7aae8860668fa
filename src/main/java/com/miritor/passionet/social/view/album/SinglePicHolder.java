/*
 * Binds a work album item that shows one picture, using the context, adapter and work fields from
 * WorkAlbumItemBase. initAttachmentViews finds and sizes the image and sends clicks to the
 * adapter. updateAttachments then shows or hides the image for the current work. updateAttachments
 * relies on singlePicImage already being set by initAttachmentViews.
 */
package com.miritor.passionet.social.view.album;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.view.adapter.WorkAlbumAdapter;

/**
 * 作品集单张图片的viewHolder
 */

public class SinglePicHolder extends WorkAlbumItemBase {
    /**
     * Assigned only in initAttachmentViews and dereferenced in updateAttachments, so it must be
     * found before the first bind.
     */
    private ImageView singlePicImage;

    public SinglePicHolder(@NonNull Context context, @NonNull WorkAlbumAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected int getLayoutId() {
        return SocialResources.LayoutRes.personal_album_rv_item_single_pic;
    }

    @Override
    protected void initAttachmentViews(View itemView) {
        singlePicImage = (ImageView) itemView.findViewById(SocialResources.IdRes2.personal_album_item_single_pic_iv_image);
        // The cast assumes the image sits in a LinearLayout. For example, a 1080 px screen with a
        // 30 px margin gives 1080 - 2 * 30 = 1020 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) singlePicImage.getLayoutParams();
        // 图片宽度等于屏幕宽度减去两侧水平外边距
        params.width = context.getResources().getDisplayMetrics().widthPixels -
                2 * context.getResources().getDimensionPixelOffset(SocialResources.Dimen.personal_album_item_margin_horizontal);
        singlePicImage.setLayoutParams(params);
        singlePicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // work is read when the click happens, so it is the work bound at that moment. 0
                // is the index of the only picture shown.
                adapter.onAlbumItemClick(work, 0);
            }
        });
    }

    @Override
    protected void updateAttachments() {
        // A null list and an empty list are treated the same way. GONE also removes the image's
        // space from the layout.
        if (work.attachList == null || work.attachList.size() < 1) {
            singlePicImage.setVisibility(View.GONE);
        }
        else {
            // Reset to VISIBLE because an earlier bind of this holder may have hidden it.
            singlePicImage.setVisibility(View.VISIBLE);
            // Only the first attachment's thumbnail is loaded, and the same default drawable is
            // passed for both drawable arguments.
            GlideUtil.loadImageSized(context, work.attachList.get(0).thumb, singlePicImage,
                    SocialResources.DrawableRes2.social_album_large_default,
                    SocialResources.DrawableRes2.social_album_large_default);
        }

    }
}
