/*
 * Lays out three or more attachments in a grid of square thumbnails, each a third of the parent
 * width after two 2 dp gaps. The cell width is computed in onAttachmentWidthMeasured and kept in a
 * static cache keyed by item type. isAttachmentMeasured, bindAttachments and the adapter all read
 * that same cache. Binding installs a fresh adapter over the attachment list, whose count stops at
 * nine, and each cell repeats the single-thumbnail badge rules. A tapped cell reports its adapter
 * position to the base class.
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
 * 三栏矩阵缩略图容器
 */
public class ThreeColumnsThumbView extends ThumbViewBase {

    /**
     * Shared per item type across every instance of this class; a missing key reads as 0 and
     * counts as not measured.
     */
    private static SparseIntArray widthCache = new SparseIntArray();
    private GridView gridView;

    public ThreeColumnsThumbView(Context context, View view, int type) {
        super(context, view, type);
    }

    @Override
    protected int getLayoutId() {
        return CircleResources.LayoutRes.attachment_thumb_three_columns;
    }

    @Override
    protected void initAttachmentViews() {
        gridView = (GridView) findViewById(CircleResources.Id.attachment_thumb_three_columns_grid_view);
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
     * Example: a 1000 px parent at density 3 makes 2 dp = 6 px, so (1000 - 12) / 3 = 329.33,
     * truncated to 329 px per cell.
     */
    @Override
    protected void onAttachmentWidthMeasured(int parentWidth) {
        // 父容器宽度减去两个 2dp 的间隔后三等分
        int width = (int) ((parentWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.getResources().getDisplayMetrics()) * 2f) / 3f);
        widthCache.put(type, width);
    }

    @Override
    protected void bindAttachments() {
        // A new adapter on each bind makes the grid re-read the current attachment list and cached
        // width.
        gridView.setAdapter(new ThreeColumnsAdapter());
    }

    private class ThreeColumnsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            // Shows nothing for 0, 1, 2 or 4 attachments; 3 and 5 to 9 show all of them, and more
            // than 9 shows only the first 9.
            if (attachments.size() == 3 || attachments.size() >= 5) {
                if (attachments.size() <= 9) {
                    count = attachments.size();
                } else {
                    count = 9;
                }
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
            // Reuses a recycled cell when the grid provides one; the single-thumbnail layout
            // serves as the cell, so the lookups below use its ids.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(CircleResources.LayoutRes.attachment_thumb_single, parent, false);
            }
            ImageView thumbImage = (ImageView) convertView.findViewById(CircleResources.Id.attachment_thumb_single_iv_thumb);
            ImageView gifIcon = (ImageView) convertView.findViewById(CircleResources.Id.attachment_thumb_single_iv_gif);
            ImageView longPicIcon = (ImageView) convertView.findViewById(CircleResources.Id.attachment_thumb_single_iv_longpic);
            ImageView videoIcon = (ImageView) convertView.findViewById(CircleResources.Id.attachment_thumb_single_iv_video);
            TextView durationText = (TextView) convertView.findViewById(CircleResources.Id.attachment_thumb_single_tv_video_duration);

            // Cells are square at the cached width; before measurement that width is 0, and so is
            // the cell.
            int width = widthCache.get(type);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbImage.getLayoutParams();
            params.width = width;
            params.height = width;
            thumbImage.setLayoutParams(params);

            Attachment attachment = attachments.get(position);
            GlideUtil.loadImageWithOptions(context, attachment.thumb, thumbImage, CircleResources.Drawable2.circle_thumb_default,
                    CircleResources.Drawable2.circle_thumb_default, true, true, -1, false, ImageView.ScaleType.CENTER_CROP);

            // Every branch sets all four badge views, so a recycled cell never keeps badges from
            // its previous position. Type 1 gets GIF or long-image badges; any other type gets the
            // video icon and duration.
            if (attachment.type == 1) {
                videoIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                if (MimeTypeUtils.isGifFile(attachment.path)) {
                    gifIcon.setVisibility(View.VISIBLE);
                    longPicIcon.setVisibility(View.GONE);
                } else {
                    gifIcon.setVisibility(View.GONE);
                    // Float division of height by weight, e.g. 3000 / 1000 = 3.0 shows the badge;
                    // weight 0 gives Infinity and shows it, while 0 over 0 gives NaN and hides it.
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
