/*
 * Fills the attachment area of a personal album row with up to two square thumbnails side by side.
 * PersonalAlbumItemBase inflates this layout, then calls initAttachmentViews to size both images
 * and wire their clicks, then updateAttachments to load the first two entries of work.attach. A
 * tap reports the current work and the image index, 0 or 1, to
 * PersonalAlbumAdapter.dispatchWorkClickAt.
 */
package com.miritor.passionet.social.view.album;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.view.adapter.PersonalAlbumAdapter;

/**
 * 个人作品集自定义双图模式item
 */

public class PersonalAlbumDoublePicItem extends PersonalAlbumItemBase {

    /**
     * Looked up again on every bind, because the base calls initAttachmentViews from each bind.
     */
    private ImageView firstImage;
    private ImageView secondImage;

    public PersonalAlbumDoublePicItem(@NonNull Context context, @NonNull PersonalAlbumAdapter adapter) {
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

        // Each image gets half of the screen width left after 14dp of padding on both sides and
        // one 2dp gap; applyDimension returns a float and the int cast truncates it. At 1080px
        // wide and density 3: padding 42, divider 6, so (1080 - 84 - 6) / 2 = 495px per square
        // side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        int divider = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
        int imageSize = (context.getResources().getDisplayMetrics().widthPixels - padding * 2 - divider) / 2;

        // The casts require both images to sit directly in a LinearLayout; the params are edited
        // and set back so the new size is applied.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstImage.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        firstImage.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) secondImage.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        secondImage.setLayoutParams(params);

        // The listeners read the work field when tapped, not when created, so after a rebind they
        // report the work that is now shown.
        firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.dispatchWorkClickAt(work, 0);
            }
        });
        secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.dispatchWorkClickAt(work, 1);
            }
        });
    }

    @Override
    protected void updateAttachments() {
        // Each image stays GONE unless the list has an entry for it: one attachment shows only the
        // first image, two or more show both, and entries past the second are not drawn here.
        boolean shouldShowFirst = false;
        boolean shouldShowSecond = false;
        if (work.attach != null) {
            if (work.attach.size() >= 1) {
                shouldShowFirst = true;
                GlideUtil.loadImageSized(context, work.attach.get(0).thumb, firstImage,
                        R.drawable.social_album_mid_default,
                        R.drawable.social_album_mid_default);
            }
            if (work.attach.size() >= 2) {
                shouldShowSecond = true;
                GlideUtil.loadImageSized(context, work.attach.get(1).thumb, secondImage,
                        R.drawable.social_album_mid_default,
                        R.drawable.social_album_mid_default);
            }
        }
        firstImage.setVisibility(shouldShowFirst ? View.VISIBLE : View.GONE);
        secondImage.setVisibility(shouldShowSecond ? View.VISIBLE : View.GONE);
    }
}
