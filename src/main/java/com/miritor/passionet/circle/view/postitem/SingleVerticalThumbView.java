/*
 * Shows one attachment as a portrait thumbnail, sized from a cached width with a height of that
 * width divided by 0.74. It is loaded with a center crop and marked with a GIF, tall-image or
 * video-duration badge. Unlike the grid views, the width it caches is not the measured value but a
 * share of the screen width. That width is stored per item type in a static cache shared by all
 * instances of this class. isAttachmentMeasured turns true once the stored width is positive, and
 * a tap on the image reaches the base class as index 0.
 */
package com.miritor.passionet.circle.view.postitem;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.commonsdk.matisse.MimeTypeUtils;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;

/**
 * 单张竖向缩略图容器
 */
public class SingleVerticalThumbView extends ThumbViewBase {

    private static final float ASPECT_RATIO = 0.74F;

    /**
     * One width per item type, shared by every instance; an absent key reads as 0, meaning not yet
     * measured.
     */
    private static SparseIntArray widthCache = new SparseIntArray();

    private ImageView thumbImage;
    private ImageView gifIcon;
    private ImageView longPicIcon;
    private ImageView videoIcon;
    private TextView durationText;

    public SingleVerticalThumbView(Context context, View view, int type) {
        super(context, view, type);
    }

    @Override
    protected int getLayoutId() {
        return CircleResources.LayoutRes.attachment_thumb_single;
    }

    @Override
    protected void initAttachmentViews() {
        thumbImage = (ImageView) findViewById(CircleResources.Id.attachment_thumb_single_iv_thumb);
        gifIcon = (ImageView) findViewById(CircleResources.Id.attachment_thumb_single_iv_gif);
        longPicIcon = (ImageView) findViewById(CircleResources.Id.attachment_thumb_single_iv_longpic);
        videoIcon = (ImageView) findViewById(CircleResources.Id.attachment_thumb_single_iv_video);
        durationText = (TextView) findViewById(CircleResources.Id.attachment_thumb_single_tv_video_duration);
    }

    @Override
    protected void setupAttachmentListeners() {
        thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 这里固定显示是第1图，可以不关注点击具体是哪一项
                updateLikeState(0);
            }
        });
    }

    @Override
    protected boolean isAttachmentMeasured() {
        return widthCache.get(type) > 0;
    }

    /**
     * The width argument is not used; the stored value is the display width in pixels times 0.618,
     * truncated, e.g. 1080 px gives 667 px, so it is the same for every type on a given screen.
     */
    @Override
    protected void onAttachmentWidthMeasured(int width) {
        // 宽度取屏幕宽度的 0.618 倍
        widthCache.put(type, (int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.618F));
    }

    @Override
    protected void bindAttachments() {
        if (!attachments.isEmpty()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbImage.getLayoutParams();
            // Height is the width divided by 0.74 and truncated, so the box is taller than wide:
            // 667 px gives 901 px. Before any width is cached, both are 0.
            params.width = widthCache.get(type);
            // 假设是竖向图片，按照约 3 * 4 来等比缩放
            params.height = (int) (params.width / ASPECT_RATIO);
            thumbImage.setLayoutParams(params);

            Attachment attachment = attachments.get(0);
            GlideUtil.loadImageWithOptions(context, attachment.thumb, thumbImage, CircleResources.Drawable2.circle_thumb_default,
                    CircleResources.Drawable2.circle_thumb_default, true, true, -1, false, ImageView.ScaleType.CENTER_CROP);

            // Type 1 gets the GIF or long-image badge; every other type gets the video icon and
            // duration text built from seconds.
            if (attachment.type == 1) {
                videoIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                // GIF detection uses the path rather than the thumbnail source, and a GIF always
                // hides the long-image badge.
                if (MimeTypeUtils.isGifFile(attachment.path)) {
                    gifIcon.setVisibility(View.VISIBLE);
                    longPicIcon.setVisibility(View.GONE);
                } else {
                    gifIcon.setVisibility(View.GONE);
                    // Float division of height by weight; a value of 2.5 or more, e.g. 2600 over
                    // 1000 = 2.6, shows the long-image badge. Weight 0 gives Infinity and shows
                    // it, while 0 over 0 gives NaN and hides it.
                    final float widthDivHeight = (float) (attachment.height) / attachment.weight;
                    // 如果是长图
                    if (widthDivHeight >= 2.5f) {
                        longPicIcon.setVisibility(View.VISIBLE);
                    } else {
                        longPicIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                gifIcon.setVisibility(View.GONE);
                longPicIcon.setVisibility(View.GONE);
                videoIcon.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);
                durationText.setText(DateTimeUtils.formatDuration(attachment.seconds));
            }
        }
    }
}
