/*
 * Shows one attachment as a landscape thumbnail. The image view is sized to a cached width, with a
 * height of that width divided by 1.78. The thumbnail is loaded with a center crop, and badges
 * mark it as a GIF, a tall image or a video with its duration. The width comes from
 * onAttachmentWidthMeasured and is kept in a static cache keyed by item type, so instances with
 * the same type share it. isAttachmentMeasured turns true once a positive width is stored, and a
 * tap on the image reaches the base class as index 0.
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
 * 单张横向缩略图容器
 */
public class SingleHorizontalThumbView extends ThumbViewBase {

    private static final float ASPECT_RATIO = 1.78F;

    /**
     * Static, so one width per item type is shared by all instances of this class; a missing key
     * reads as 0, which isAttachmentMeasured treats as not measured.
     */
    private static SparseIntArray widthCache = new SparseIntArray();
    private ImageView thumbImage;
    private ImageView gifIcon;
    private ImageView longPicIcon;
    private ImageView videoIcon;
    private TextView durationText;

    public SingleHorizontalThumbView(Context context, View view, int type) {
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

    @Override
    protected void onAttachmentWidthMeasured(int width) {
        // Stores the reported width unchanged, so the thumbnail uses the full measured width.
        widthCache.put(type, width);
    }

    @Override
    protected void bindAttachments() {
        // An empty list leaves every view as it was, including any badges set by an earlier bind.
        if (!attachments.isEmpty()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbImage.getLayoutParams();
            // Height is the cached width divided by 1.78 and truncated, e.g. 1000 px gives 561 px;
            // if no width is cached yet, both are 0.
            params.width = widthCache.get(type);
            // 假设是横向图片，按照约 16 * 9 来等比缩放
            params.height = (int) (params.width / ASPECT_RATIO);
            thumbImage.setLayoutParams(params);

            Attachment attachment = attachments.get(0);
            GlideUtil.loadImageWithOptions(context, attachment.thumb, thumbImage, CircleResources.Drawable2.circle_thumb_default,
                    CircleResources.Drawable2.circle_thumb_default, true, true, -1, false, ImageView.ScaleType.CENTER_CROP);

            // Type 1 takes the image badges; any other type is shown with the video icon and a
            // formatted duration.
            if (attachment.type == 1) {
                videoIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                // A GIF never gets the long-image badge, whatever its proportions.
                if (MimeTypeUtils.isGifFile(attachment.path)) {
                    gifIcon.setVisibility(View.VISIBLE);
                    longPicIcon.setVisibility(View.GONE);
                } else {
                    gifIcon.setVisibility(View.GONE);
                    // Height over weight in float math; e.g. 3000 over 1000 gives 3.0, which
                    // reaches 2.5 and shows the long-image badge. A weight of 0 gives Infinity
                    // (badge shown), while 0 over 0 gives NaN (badge hidden).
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
