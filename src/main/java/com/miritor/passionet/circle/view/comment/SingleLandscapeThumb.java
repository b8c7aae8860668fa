/*
 * Shows one image or video attachment in a box whose width is cached per mode and whose height
 * follows a fixed 1.78 width-to-height ratio. setAttachmentWidth stores the measured width,
 * isAttachmentMeasured reports whether one is stored, and bindAttachments sizes the image, loads
 * the thumbnail with FIT_CENTER scaling and picks which badges to show. bindAttachments reads the
 * cache, so a width must be stored for the current mode before binding, or the image gets width 0.
 */
package com.miritor.passionet.circle.view.comment;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.R;
import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.commonsdk.matisse.MimeTypeUtils;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;

/**
 * A thumb view display single horizontal attachment.
 *
 * @see AttachmentThumbFactory
 */
public class SingleLandscapeThumb extends BaseThumbView {

    private ImageView gifBadge;
    private ImageView longPicBadge;
    private ImageView videoBadge;
    private TextView durationView;
    private ImageView thumbView;

    /**
     * Width divided by height; a 1000 px width gives a 561 px height after truncation.
     */
    private static final float ASPECT_RATIO = 1.78F;

    /**
     * KEY: mode
     * VALUE: width
     */
    private static SparseIntArray widthCache = new SparseIntArray();

    public SingleLandscapeThumb(Context context, View commentRootView, int mode) {
        super(context, commentRootView, mode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.attachment_thumb_single;
    }

    @Override
    protected void initSubViews() {
        thumbView = (ImageView) findView(R.id.attachment_thumb_single_iv_thumb);
        gifBadge = (ImageView) findView(R.id.attachment_thumb_single_iv_gif);
        longPicBadge = (ImageView) findView(R.id.attachment_thumb_single_iv_longpic);
        videoBadge = (ImageView) findView(R.id.attachment_thumb_single_iv_video);
        durationView = (TextView) findView(R.id.attachment_thumb_single_tv_video_duration);
    }

    @Override
    protected void setupListeners() {
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createTotalCountView(0);
            }
        });
    }

    @Override
    protected boolean isAttachmentMeasured() {
        return widthCache.get(mode) > 0;
    }

    @Override
    protected void setAttachmentWidth(int columnWidth) {
        // The given width is stored unchanged; a later call for the same mode overwrites it.
        widthCache.put(mode, columnWidth);
    }

    @Override
    protected void bindAttachments() {
        // With no attachments nothing is resized or loaded, and the badges keep whatever state
        // they had.
        if (!attachments.isEmpty()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
            layoutParams.width = widthCache.get(mode);
            layoutParams.height = (int) (layoutParams.width / ASPECT_RATIO);
            thumbView.setLayoutParams(layoutParams);

            // Only the first attachment is shown, even if the list holds more.
            Attachment attachment = attachments.get(0);
            GlideUtil.loadImageWithOptions(context, attachment.thumb, thumbView,
                    R.drawable.circle_thumb_default, R.drawable.circle_thumb_default,
                    true, true, -1, false,
                    ImageView.ScaleType.FIT_CENTER);

            // Type 1 is handled as an image. Every other type, including video type 3, takes the
            // video branch and shows a duration. Each branch sets every badge explicitly, so a
            // rebind leaves none from the previous attachment.
            if (attachment.type == 1) {

                // 屏蔽视频角标
                videoBadge.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);

                if (MimeTypeUtils.isGifFile(attachment.path)) {
                    gifBadge.setVisibility(View.VISIBLE);
                    longPicBadge.setVisibility(View.GONE);
                } else {
                    gifBadge.setVisibility(View.GONE);
                    // 长短图判断一般为高宽比例大于2.5及为长图显示
                    float ratio = (float) attachment.height / attachment.weight;
                    // A weight of zero makes the float division give Infinity, which shows the
                    // badge, or NaN when height is also zero, which hides it. No exception is
                    // thrown.
                    if (ratio >= 2.5) {
                        // long pic badge
                        longPicBadge.setVisibility(View.VISIBLE);
                    } else {
                        longPicBadge.setVisibility(View.GONE);
                    }
                }
            } else {
                gifBadge.setVisibility(View.GONE);
                longPicBadge.setVisibility(View.GONE);

                // video badge
                videoBadge.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(DateTimeUtils.formatDuration(attachment.seconds));
            }
        }
    }
}
