/*
 * Lays out two or four attachments as a grid of square cells. Each cell is half of the measured
 * width less one 2 dp gap, cached per mode in a static table. setAttachmentWidth stores the cell
 * size, and bindAttachments installs a fresh TwoColumnsAdapter. The adapter's getView inflates or
 * reuses a single-thumb layout, sizes it square, loads the thumbnail and sets its badges. Tapping
 * a cell reports its index through createTotalCountView.
 */
package com.miritor.passionet.circle.view.comment;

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

import com.miritor.passionet.circle.R;
import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.commonsdk.matisse.MimeTypeUtils;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;

/**
 * A thumb view display two columns thumbs. Such as 2, 4 attachments.
 *
 * @see AttachmentThumbFactory
 */
public class TwoColumnsThumb extends BaseThumbView {
    private GridView gridView;

    /**
     * KEY: mode
     * VALUE: width
     */
    private static SparseIntArray widthCache = new SparseIntArray();

    public TwoColumnsThumb(Context context, View commentRootView, int mode) {
        super(context, commentRootView, mode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.attachment_thumb_two_columns;
    }

    @Override
    protected void initSubViews() {
        gridView = (GridView) findView(R.id.attachment_thumb_two_columns_grid_view);
    }

    @Override
    protected void setupListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position doubles as the attachment index.
                createTotalCountView(i);
            }
        });
    }

    @Override
    protected boolean isAttachmentMeasured() {
        return widthCache.get(mode) > 0;
    }

    @Override
    protected void setAttachmentWidth(int columnWidth) {
        float sideMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        // One 2 dp gap comes off before halving: with 1000 px at density 3 that is (1000 - 6) / 2
        // = 497 px per cell after truncation.
        columnWidth = (int) ((columnWidth - sideMargin) / 2f);
        widthCache.put(mode, columnWidth);
    }

    @Override
    protected void bindAttachments() {
        // Each bind builds a new adapter, so the grid reflects the current attachments and cached
        // width.
        gridView.setAdapter(new TwoColumnsAdapter());
    }

    private class TwoColumnsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count;
            // Any size other than 2 or 4 yields an empty grid, so a three-item list shows nothing
            // here.
            if (attachments.size() == 2 || attachments.size() == 4) {
                count = attachments.size();
            } else {
                count = 0;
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
            if (convertView == null) {
                // Recycled cells keep their old size and badges, so both are set again below.
                convertView = LayoutInflater.from(context).inflate(R.layout.attachment_thumb_single, parent, false);
            }

            ImageView thumbView = (ImageView) convertView.findViewById(R.id.attachment_thumb_single_iv_thumb);
            // gif /long pic badge
            ImageView gifBadge = (ImageView) convertView.findViewById(R.id.attachment_thumb_single_iv_gif);
            ImageView longPicBadge = (ImageView) convertView.findViewById(R.id.attachment_thumb_single_iv_longpic);
            // video badge
            ImageView videoBadge = (ImageView) convertView.findViewById(R.id.attachment_thumb_single_iv_video);
            TextView durationView = (TextView) convertView.findViewById(R.id.attachment_thumb_single_tv_video_duration);

            // A missing cache entry reads as 0 and collapses the cell.
            int columnWidth = widthCache.get(mode);
            // set image size
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
            layoutParams.width = columnWidth;
            // Height matches width, so each cell is square.
            layoutParams.height = layoutParams.width;
            thumbView.setLayoutParams(layoutParams);

            Attachment attachment = attachments.get(position);
            GlideUtil.loadImageWithOptions(context, attachment.thumb, thumbView,
                    R.drawable.circle_thumb_default, R.drawable.circle_thumb_default,
                    true, true, -1, false,
                    ImageView.ScaleType.CENTER_CROP);

            // video and image show different  badge.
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
                    // A weight of zero gives Infinity and shows the badge, or NaN when height is
                    // also zero and hides it, with no exception.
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

            return convertView;
        }
    }
}
