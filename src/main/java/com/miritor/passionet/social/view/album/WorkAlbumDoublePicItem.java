/*
 * Fills the attachment area of a work album row with up to two square thumbnails side by side,
 * reusing the personal album double-picture layout. WorkAlbumItemBase inflates that layout and
 * calls initAttachmentViews to size the images and wire taps, then updateAttachments to load the
 * first two entries of work.attachList. A tap passes the bound work and index 0 or 1 to
 * WorkAlbumAdapter.onAlbumItemClick.
 */
package com.miritor.passionet.social.view.album;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.view.adapter.WorkAlbumAdapter;

/**
 * 作品集自定义双图模式item
 */

public class WorkAlbumDoublePicItem extends WorkAlbumItemBase {

    private ImageView firstImage;
    private ImageView secondImage;

    public WorkAlbumDoublePicItem(@NonNull Context context, @NonNull WorkAlbumAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_album_rv_item_double_pic;
    }

    @Override
    protected void initAttachmentViews(View itemView) {
        firstImage = (ImageView) itemView.findViewById(R.id.personal_album_item_double_pic_iv_first_image);
        secondImage = (ImageView) itemView.findViewById(R.id.personal_album_item_double_pic_iv_second_image);

        // Padding and gap come from dimension resources already in whole pixels; each image takes
        // half of what is left. With a 1080px screen, padding 42 and divider 6: (1080 - 84 - 6) /
        // 2 = 495px.
        int padding = context.getResources().getDimensionPixelOffset(
                R.dimen.personal_album_item_margin_horizontal);
        int divider = context.getResources().getDimensionPixelOffset(
                R.dimen.personal_album_item_double_pic_divider);
        int imageSize = (context.getResources().getDisplayMetrics().widthPixels - padding * 2 - divider) / 2;

        // The casts require both images to sit directly in a LinearLayout; width and height are
        // set equal so the thumbnails are square.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstImage.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        firstImage.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) secondImage.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        secondImage.setLayoutParams(params);

        // The listeners read the work field at tap time, so a recycled row reports the work bound
        // most recently.
        firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onAlbumItemClick(work, 0);
            }
        });
        secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onAlbumItemClick(work, 1);
            }
        });
    }

    @Override
    protected void updateAttachments() {
        // Each image stays GONE unless attachList has an entry for it; with three or more entries
        // only the first two are drawn.
        boolean shouldShowFirst = false;
        boolean shouldShowSecond = false;
        if (work.attachList != null) {
            if (work.attachList.size() >= 1) {
                shouldShowFirst = true;
                GlideUtil.loadImageSized(context, work.attachList.get(0).thumb, firstImage,
                        R.drawable.social_album_mid_default,
                        R.drawable.social_album_mid_default);
            }
            if (work.attachList.size() >= 2) {
                shouldShowSecond = true;
                GlideUtil.loadImageSized(context, work.attachList.get(1).thumb, secondImage,
                        R.drawable.social_album_mid_default,
                        R.drawable.social_album_mid_default);
            }
        }
        firstImage.setVisibility(shouldShowFirst ? View.VISIBLE : View.GONE);
        secondImage.setVisibility(shouldShowSecond ? View.VISIBLE : View.GONE);
    }
}
