/*
 * Lays out two or four attachments in a two-column grid of square thumbnails, each half the parent
 * width after one 2 dp gap. onAttachmentWidthMeasured computes the cell width into a static cache
 * keyed by item type. isAttachmentMeasured checks that cache, and the adapter reads it for every
 * cell. bindAttachments installs a new adapter over the attachment list. Each cell reuses the
 * single-thumbnail layout and its badge rules, and a tapped cell passes its position to the base
 * class.
 */
package com.miritor.passionet.circle.view.postitem;

import android.content.Context;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.commonsdk.matisse.MimeTypeUtils;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;

/**
 * 两栏矩阵缩略图容器
 */
public class TwoColumnsThumbView extends ThumbViewBase {

    /**
     * Static, so all instances with the same item type share one cell width; absent keys read as
     * 0, meaning not measured.
     */
    private static SparseIntArray widthCache = new SparseIntArray();
    private GridView gridView;

    public TwoColumnsThumbView(Context context, View view, int type) {
        super(context, view, type);
    }

    @Override
    protected int getLayoutId() {
        return CircleResources.LayoutRes.attachment_thumb_two_columns;
    }

    @Override
    protected void initAttachmentViews() {
        gridView = (GridView) findViewById(CircleResources.Id.attachment_thumb_two_columns_grid_view);
    }

    @Override
    protected void setupAttachmentListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateLikeState(position);
            }
        });
    }

    @Override
    protected boolean isAttachmentMeasured() {
        return widthCache.get(type) > 0;
    }

    /**
     * Example: a 1000 px parent at density 3 makes 2 dp = 6 px, so (1000 - 6) / 2 = 497 px per
     * cell, truncated toward zero.
     */
    @Override
    protected void onAttachmentWidthMeasured(int parentWidth) {
        // 父容器宽度减去一个 2dp 的间隔后二等分
        int width = (int) ((parentWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.getResources().getDisplayMetrics())) / 2f);
        widthCache.put(type, width);
    }

    @Override
    protected void bindAttachments() {
        // A fresh adapter on each bind makes the grid re-query the count and cells for the current
        // attachments.
        gridView.setAdapter(new TwoColumnsAdapter());
    }

    private class TwoColumnsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            // Any other size, e.g. 3 or 5, yields 0 cells and an empty grid.
            if (attachments.size() == 2 || attachments.size() == 4) {
                count = attachments.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return attachments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the single-thumbnail layout as the cell when the grid has none to recycle;
            // the lookups below assume its ids.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(CircleResources.LayoutRes.attachment_thumb_single, parent, false);
            }
            ImageView thumbImage = (ImageView) convertView.findViewById(CircleResources.Id.attachment_thumb_single_iv_thumb);
            ImageView gifIcon = (ImageView) convertView.findViewById(CircleResources.Id.attachment_thumb_single_iv_gif);
            ImageView longPicIcon = (ImageView) convertView.findViewById(CircleResources.Id.attachment_thumb_single_iv_longpic);
            ImageView videoIcon = (ImageView) convertView.findViewById(CircleResources.Id.attachment_thumb_single_iv_video);
            TextView durationText = (TextView) convertView.findViewById(CircleResources.Id.attachment_thumb_single_tv_video_duration);

            // Cells are square at the cached width; if nothing is cached yet, width and height are
            // both 0.
            int width = widthCache.get(type);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbImage.getLayoutParams();
            params.width = width;
            params.height = width;
            thumbImage.setLayoutParams(params);

            Attachment attachment = attachments.get(position);
            GlideUtil.loadImageWithOptions(context, attachment.thumb, thumbImage, CircleResources.Drawable2.circle_thumb_default,
                    CircleResources.Drawable2.circle_thumb_default, true, true, -1, false, ImageView.ScaleType.CENTER_CROP);

            // Each branch sets all four badge views, so a recycled cell drops badges left from its
            // previous position. Type 1 gets GIF or long-image badges; any other type gets the
            // video icon and duration.
            if (attachment.type == 1) {
                videoIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                // A GIF path always hides the long-image badge, whatever its size.
                if (MimeTypeUtils.isGifFile(attachment.path)) {
                    gifIcon.setVisibility(View.VISIBLE);
                    longPicIcon.setVisibility(View.GONE);
                } else {
                    gifIcon.setVisibility(View.GONE);
                    // Float division of height by weight; 2.5 or more, e.g. 2800 / 1000 = 2.8,
                    // shows the long-image badge. Weight 0 gives Infinity (shown), and 0 over 0
                    // gives NaN (hidden).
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
            return convertView;
        }
    }
}
