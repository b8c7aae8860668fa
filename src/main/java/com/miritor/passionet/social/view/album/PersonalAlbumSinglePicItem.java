/*
 * Shows the first attachment of a personal album work as one image across the row.
 * initAttachmentViews looks up the image, sets its width and a click that reports index 0 to
 * PersonalAlbumAdapter.dispatchWorkClickAt; updateAttachments then loads the first thumbnail or
 * hides the image when the list is null or empty.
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
 * 个人作品集自定义单图模式item
 */

public class PersonalAlbumSinglePicItem extends PersonalAlbumItemBase {

    private ImageView image;

    public PersonalAlbumSinglePicItem(@NonNull Context context, @NonNull PersonalAlbumAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_album_rv_item_single_pic;
    }

    @Override
    protected void initAttachmentViews(View itemView) {
        image = (ImageView) itemView.findViewById(R.id.personal_album_item_single_pic_iv_image);

        // Width is the screen width minus 14dp on each side, e.g. 1080 - 2 * 42 = 996px at density
        // 3; the height keeps whatever the layout defines.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels - padding * 2;
        image.setLayoutParams(params);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.dispatchWorkClickAt(work, 0);
            }
        });
    }

    @Override
    protected void updateAttachments() {
        // Only entry 0 is drawn; further attachments are not shown by this item.
        if (work.attach == null || work.attach.size() < 1) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            GlideUtil.loadImageSized(context, work.attach.get(0).thumb, image,
                    R.drawable.social_album_large_default,
                    R.drawable.social_album_large_default);
        }
    }
}
