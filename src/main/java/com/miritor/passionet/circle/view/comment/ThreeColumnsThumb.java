/*
 * Lays out three or more attachments as a grid of square cells. Each cell is a third of the
 * measured width less two 2 dp margins, cached per mode in a static table. setAttachmentWidth
 * computes and stores the cell size, and bindAttachments attaches a fresh ThreeColumnsAdapter. The
 * adapter's getView inflates or reuses a single-thumb layout, sizes it square from the cache,
 * loads the thumbnail and sets its badges. Tapping a cell passes its grid index to
 * createTotalCountView.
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
 * A thumb view display three columns thumbs. Such as 3, 5, 6, 7, 8, 9 attachments.
 *
 * @see AttachmentThumbFactory
 */
public class ThreeColumnsThumb extends BaseThumbView {
    private GridView gridView;

    /**
     * KEY: mode
     * VALUE: width
     */
    private static SparseIntArray widthCache = new SparseIntArray();

    public ThreeColumnsThumb(Context context, View commentRootView, int mode) {
        super(context, commentRootView, mode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.attachment_thumb_three_columns;
    }

    @Override
    protected void initSubViews() {
        gridView = (GridView) findView(R.id.attachment_thumb_three_columns_grid_view);
    }

    @Override
    protected void setupListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the adapter position, which is also the index into attachments.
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
        // Two 2 dp margins come off before splitting into three: with 1000 px at density 3 the
        // margin is 6 px, and each cell is (1000 - 12) / 3 = 329 px after truncation.
        columnWidth = (int) ((columnWidth - sideMargin * 2) / 3f);
        widthCache.put(mode, columnWidth);
    }

    @Override
    protected void bindAttachments() {
        // A new adapter on each bind makes the grid re-read the current attachments and cell
        // width.
        gridView.setAdapter(new ThreeColumnsAdapter());
    }

    private class ThreeColumnsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Only sizes the three-column layout covers are shown: 3, or 5 to 9, appear in full,
            // more than 9 is capped at 9, and 1, 2 or 4 give an empty grid.
            int count;
            if (attachments.size() == 3 || attachments.size() >= 5) {
                if (attachments.size() <= 9) {
                    count = attachments.size();
                } else {
                    count = 9;
                }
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
                // A recycled cell keeps its old size and badges, so each is set again below for
                // the new position.
                convertView = LayoutInflater.from(context).inflate(R.layout.attachment_thumb_single, parent, false);
            }

            ImageView thumbView = (ImageView) convertView.findViewById(R.id.attachment_thumb_single_iv_thumb);
            // gif /long pic badge
            ImageView gifBadge = (ImageView) convertView.findViewById(R.id.attachment_thumb_single_iv_gif);
            ImageView longPicBadge = (ImageView) convertView.findViewById(R.id.attachment_thumb_single_iv_longpic);
            // video badge
            ImageView videoBadge = (ImageView) convertView.findViewById(R.id.attachment_thumb_single_iv_video);
            TextView durationView = (TextView) convertView.findViewById(R.id.attachment_thumb_single_tv_video_duration);

            // Read on every call, so cells use the width stored for this mode; a missing entry
            // gives 0 and invisible cells.
            int columnWidth = widthCache.get(mode);
            // set image size
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
            layoutParams.width = columnWidth;
            // Height copies width, making each cell square.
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
                    // A weight of zero gives Infinity here and shows the badge, or NaN when height
                    // is also zero and hides it, without an exception.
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
